/*
 * Result listener for the camera step. Kind 0 passes the chosen option's value to
 * setLineCondition, and any other kind passes it to setPerimeterCondition. Only item.getId() is
 * read, so the item must not be null.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener;
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraStepFragment;

public final class CameraStepCallback implements OnResultListener {
    public final int kind;
    public final CameraStepFragment fragment;

    public CameraStepCallback(CameraStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener
    public final void onResult(StateOptionItem item) {
        switch (kind) {
            case 0:
                this.fragment.setLineCondition(item.getId());
                return;
            default:
                this.fragment.setPerimeterCondition(item.getId());
                return;
        }
    }
}
