/*
 * Error callback for posting camera abilities. invoke takes a Throwable and logs it in one of two
 * forms chosen by kind. It then tells the optional CameraStateCallback that the work has finished,
 * so the waiting side moves on even after a failure.
 */
package app.camera.webrtc;

import kotlin.jvm.functions.Function1;
import timber.log.Timber;

public final class CameraStateErrorHandler implements Function1 {

    /**
     * Value 0 logs the throwable with its stack. Any other value logs only the message after the
     * zip-abilities prefix.
     */
    public final int kind;

    public final CameraStateCallback callback;

    public CameraStateErrorHandler(CameraStateCallback cameraStateCallback, int i) {
        this.kind = i;
        this.callback = cameraStateCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The cast is unchecked, so a non-Throwable argument throws ClassCastException. A null
        // argument reaches getMessage in the default branch and fails there.
        Throwable th = (Throwable) obj;
        switch (i) {
            case 0: {
                Timber.e(th, "Unexpected error posting ability value");
                CameraStateCallback cameraStateCallback = this.callback;
                // A null callback just skips the notice, and Unit is returned either way.
                if (cameraStateCallback != null) {
                    cameraStateCallback.onFinished();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Timber.e("postZipAbilities error: " + th.getMessage());
                CameraStateCallback cameraStateCallback = this.callback;
                if (cameraStateCallback != null) {
                    cameraStateCallback.onFinished();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
