/*
 * Outcomes of PinLockController.checkPin besides Locked and PinCreated: the entered PIN is the
 * saved one, it is not (and the lock is not reached yet), the first entry of a new PIN waits for
 * its repeat, or the repeat differs from the first entry.
 */
package locking

object PinAccepted : LockState

object WrongPin : LockState

object PinRepeat : LockState

object Mismatch : LockState
