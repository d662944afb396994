/*
 * Click handler for CaptureActivity whose mode picks the action: close the screen, or forward the
 * click to manual controller entry.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {
    public final int mode;
    public final CaptureActivity activity;

    public CaptureClickListener(CaptureActivity obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and 1 behave the same and just finish the activity. Every other mode passes the
        // clicked view to addControllerManually.
        switch (mode) {
            case 0:
                int i = CaptureActivity.DEFAULT_RESULT;
                activity.finish();
                break;
            case 1:
                int i2 = CaptureActivity.DEFAULT_RESULT;
                activity.finish();
                break;
            default:
                activity.addControllerManually(view);
                break;
        }
    }
}
