/*
 * Receives the result of a PixelCopy into a fresh bitmap and decides whether that bitmap becomes
 * the owner's stored snapshot or is recycled. The owner is a ViewCapture for mode 0, a
 * ScreenHistoryHandler for mode 1, and a ViewSnapshotter for any other mode. Each owner keeps a
 * currentRequestId. A copy whose token no longer matches that id is stale and is dropped, so a
 * slow older copy never overwrites a newer one.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import app.common.screen.ViewSnapshotter;

import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler;

public final class PixelCopyResultListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final int mode;
    public final int requestId;
    public final Object owner;
    public final Bitmap bitmap;

    public PixelCopyResultListener(int token, Object owner, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.requestId = token;
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int i) {
        switch (this.mode) {
            case 0: {
                ViewCapture capture = (ViewCapture) owner;
                // Only a successful copy of the latest request replaces the stored snapshot
                if (i == PixelCopy.SUCCESS) {
                    int current = capture.currentRequestId;
                    if (requestId == current) {
                        // The old snapshot is recycled before it is replaced, so the owner holds
                        // one snapshot bitmap. For example, request 5 arriving while
                        // currentRequestId is 6 skips this and goes to the recycle below.
                        Bitmap previous = capture.snapshot;
                        if (previous != null) {
                            previous.recycle();
                        }
                        capture.snapshot = bitmap;
                        return;
                    }
                }
                // Reached on failure or a stale token, where the bitmap is never stored, so it is
                // freed here.
                bitmap.recycle();
                return;
            }
            case 1: {
                ScreenHistoryHandler handler = (ScreenHistoryHandler) owner;
                if (i == PixelCopy.SUCCESS) {
                    int current = handler.currentRequestId;
                    if (requestId == current) {
                        Bitmap previous = handler.snapshot;
                        if (previous != null) {
                            previous.recycle();
                        }
                        handler.snapshot = bitmap;
                        return;
                    }
                }
                bitmap.recycle();
                return;
            }
            default: {
                ViewSnapshotter snapshotter = (ViewSnapshotter) owner;
                if (i == PixelCopy.SUCCESS && requestId == snapshotter.getGeneration()) {
                    Bitmap previous = snapshotter.snapshot;
                    if (previous != null) {
                        previous.recycle();
                    }
                    snapshotter.snapshot = bitmap;
                } else {
                    bitmap.recycle();
                    // Ask again when the latest copy failed and there is no snapshot yet
                    if (i != PixelCopy.SUCCESS && requestId == snapshotter.getGeneration() && snapshotter.snapshot == null) {
                        // The view is drawn instead, as ViewSnapshotter does when PixelCopy rejects a request.
                        snapshotter.captureView(requestId, false);
                    }
                }
                return;
            }
        }
    }
}
