/*
 * Checks PIN entries for the PIN screen and the PIN sheet. In CREATE mode the first entry is kept
 * and REPEAT follows; the repeat gives PinCreated when it equals the first entry, else Mismatch.
 * In INPUT mode the entry is checked against the saved PIN: a match gives PinAccepted, a wrong
 * entry WrongPin, and the MAX_ATTEMPTS-th wrong entry in a row starts the lock (Locked with its
 * seconds). While locked every entry gives Locked.
 */
package org.cyberix.android.app.smart_home.ui.activity

import app.session.PinStore
import locking.LockState
import locking.Locked
import locking.Mismatch
import locking.PinAccepted
import locking.PinCreated
import locking.PinLock
import locking.PinRepeat
import locking.TriggerMode
import locking.WrongPin

class PinLockController(@JvmField var mode: TriggerMode) {

    /** The first entry of a new PIN, kept until its repeat. */
    @JvmField
    var pendingPin: String? = null

    @JvmField
    val lockTimer = PinLock()

    /** The lock timer under the name the lockout countdown reads it by. */
    @JvmField
    val data = lockTimer

    private var failedAttempts = 0

    fun checkPin(pin: String, nowSeconds: Long, store: PinStore): LockState {
        val remaining = lockTimer.remainingSeconds(nowSeconds)
        if (lockTimer.data != null) {
            if (remaining > 0) return Locked(remaining)
            lockTimer.data = null
        }
        return when (mode) {
            TriggerMode.CREATE -> {
                pendingPin = pin
                mode = TriggerMode.REPEAT
                PinRepeat
            }
            TriggerMode.REPEAT -> if (pin == pendingPin) PinCreated(pin) else Mismatch
            TriggerMode.INPUT -> {
                if (store.matches(pin)) {
                    failedAttempts = 0
                    PinAccepted
                } else if (++failedAttempts >= MAX_ATTEMPTS) {
                    failedAttempts = 0
                    lockTimer.data = nowSeconds
                    Locked(PinLock.LOCK_SECONDS.toInt())
                } else {
                    WrongPin
                }
            }
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 5
    }
}
