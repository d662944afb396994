/*
 * A runnable that reports its message as an Exception on the session context. Kind 0 fails
 * configResult, and any other kind fails connectResult.
 */
package app.dispatch5;

public final class ErrorTask implements Runnable {

    public final int kind;

    public final String message;

    public final WifiConnectThread presenter;

    public ErrorTask(WifiConnectThread presenter, String message, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        WifiConnectThread target = this.presenter;
        switch(kind) {
            case 0:
                // Only the text is wrapped, so the new Exception has no cause and its stack trace
                // points here.
                target.context.configResult.setError(new Exception(this.message));
                return;
            default:
                target.context.connectResult.setError(new Exception(this.message));
                return;
        }

    }
}
