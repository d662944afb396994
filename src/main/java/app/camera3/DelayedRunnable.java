/*
 * Runnable that, when run, casts the zoom controller's scheduler to PinchZoomListener and calls
 * updateBounds on it.
 */
package app.camera3;

import app.dispatch2.ConnectionController;

public final class DelayedRunnable implements Runnable {
    /**
     * Branch selector for run. Values other than 0 take the default branch.
     */
    public final int kind;
    public final ConnectionController controller;

    public DelayedRunnable(ConnectionController zoomController, int kind) {
        this.kind = kind;
        this.controller = zoomController;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // The controller's scheduler must be a PinchZoomListener, or the cast in either branch
        // throws ClassCastException.
        ConnectionController zoomController = this.controller;
        switch (kind) {
            case 0:
                ((PinchZoomListener) zoomController.getScheduler()).updateBounds();
                return;
            default:
                ((PinchZoomListener) zoomController.getScheduler()).updateBounds();
                return;
        }
    }
}
