/*
 * Turns a PixelCopy result into a single call on the stored callback, handing over the bitmap the
 * copy wrote into when it succeeded.
 */
package app.camera3;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final kotlin.jvm.functions.Function1 callback;
    /**
     * Destination bitmap of the PixelCopy request, passed to the callback unchanged.
     */
    public final Bitmap bitmap;

    public PixelCopyCallback(kotlin.jvm.functions.Function1 callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        // 0 means the copy succeeded; otherwise the callback gets no bitmap
        if (copyResult == 0) {
            this.callback.invoke(this.bitmap);
        } else {
            // Any nonzero result yields null, so the receiving callback must accept a missing
            // bitmap.
            this.callback.invoke(null);
        }
    }
}
