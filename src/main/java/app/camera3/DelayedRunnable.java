/*
 * Runnable that, when run, casts the zoom controller's listener to PinchZoomListener and calls
 * update on it.
 */
package app.camera3;

import zoom.ZoomController;

public final class DelayedRunnable implements Runnable {
    /**
     * Branch selector for run. Values other than 0 take the default branch.
     */
    public final int kind;
    public final ZoomController controller;

    public DelayedRunnable(ZoomController zoomController, int kind) {
        this.kind = kind;
        this.controller = zoomController;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // The controller's listener must be a PinchZoomListener, or the cast in either branch
        // throws ClassCastException.
        ZoomController zoomController = this.controller;
        switch (kind) {
            case 0:
                ((PinchZoomListener) zoomController.listener).update();
                return;
            default:
                ((PinchZoomListener) zoomController.listener).update();
                return;
        }
    }
}
