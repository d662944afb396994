/*
 * Marker interface with no members, implemented by Locked.
 */
package locking;

public abstract interface LockState {}
