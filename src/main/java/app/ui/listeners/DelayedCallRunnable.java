/*
 * Calls capture on the ViewCapture with the request id stored at construction, so a capture can be
 * posted or delayed as a Runnable.
 */
package app.ui.listeners;

public final class DelayedCallRunnable implements Runnable {

    public final int mode;
    public final ViewCapture viewCapture;
    public final int requestId;

    public DelayedCallRunnable(ViewCapture owner, int value, int mode) {
        this.mode = mode;
        this.viewCapture = owner;
        this.requestId = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                viewCapture.capture(requestId);
                return;
            default:
                viewCapture.capture(requestId);
        }
    }
}
