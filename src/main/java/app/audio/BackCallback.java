/*
 * Back-press callback that passes its enabled flag to t_2 and keeps an integer mode;
 * CameraBaseFragment registers it with mode 0.
 */
package app.audio;

import androidx.activity.OnBackPressedCallback;

public final class BackCallback extends OnBackPressedCallback {

    public final int mode;

    public BackCallback(int mode, boolean enabled) {
        super(enabled);
        this.mode = mode;
    }

    private final void reset() {
    }

    private final void release() {
    }

    @Override
    public final void handleOnBackPressed() {
        int mode = this.mode;
    }

}
