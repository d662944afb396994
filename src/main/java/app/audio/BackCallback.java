/*
 * Back-press callback that passes its enabled flag to t_2 and keeps an integer mode;
 * CameraBaseFragment registers it with mode 0.
 */
package app.audio;

import app.lifecycle.t_2;

public final class BackCallback extends t_2 {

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
    public final void b() {
        int mode = this.mode;
    }

}
