/*
 * Creates a fresh object on each invoke, chosen by kind: a pinch-scale detector bound to the zoom
 * controller's view and listener, or a TouchDragListener for that controller.
 */
package app.camera3;

import android.view.ScaleGestureDetector;
import android.view.View;

import app.dispatch2.ConnectionController;

public final class GestureDetectorFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ConnectionController controller;

    public GestureDetectorFactory(ConnectionController zoomController, int kind) {
        this.kind = kind;
        this.controller = zoomController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConnectionController zoomController = this.controller;
                // Scale events go to the controller's PinchZoomListener. The view must be a View,
                // since its context is taken from it.
                ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(((View) zoomController.getOwner()).getContext(), (PinchZoomListener) zoomController.getScheduler());
                // With quick scale off, double-tap-and-drag does not start scaling; only
                // two-finger pinches do.
                scaleGestureDetector.setQuickScaleEnabled(false);
                return scaleGestureDetector;
            default:
                // Any kind other than 0 yields a new TouchTracker, not a detector.
                return new TouchDragListener(this.controller);
        }
    }
}
