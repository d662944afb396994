/*
 * Login lock after failed attempts: how many attempts failed and until when (epoch millis) login
 * stays locked.
 */
package lock;

public final class LockState {
    public int attempts;
    public long lockUntil;
}
