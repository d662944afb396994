/*
 * Login lock after failed attempts: how many attempts failed and until when (epoch millis) login
 * stays locked.
 */
package lock;

public final class LockState {
    public int attempts;
    public long lockUntil;

    /** The login screen counts the failed attempts under this name. */
    public int getFailedAttempts() {
        return attempts;
    }

    public void setFailedAttempts(int failedAttempts) {
        attempts = failedAttempts;
    }
}
