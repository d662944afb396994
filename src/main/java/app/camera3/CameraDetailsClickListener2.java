/*
 * Click listener for the camera details screen that reads the fragment from the shared
 * StateHolder. Variant 0 closes the screen: unless ok.b_2.n(...).s() returns true, it reports the
 * card close and finishes the host activity. Any other variant shows the quit-patrol dialog with
 * CameraActionInvoker variant 0, which calls bindStubView on the same StateHolder.
 */
package app.camera3;

import android.app.Activity;
import android.view.View;
import app.state.StateHolder;
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment;

public final class CameraDetailsClickListener2 implements View.OnClickListener {

    public final int variant;

    public final StateHolder stateHolder;

    public CameraDetailsClickListener2(StateHolder stateHolder, int variant) {
        this.variant = variant;
        this.stateHolder = stateHolder;
    }

    @Override
    public final void onClick(View view) {
        int variant = this.variant;
        StateHolder stateHolder = this.stateHolder;
        switch (variant) {
            case 0:
                CameraDetailsFragment cameraDetailsFragment = (CameraDetailsFragment) stateHolder.fragment;
                if (ok.b_2.n(cameraDetailsFragment).s()) {
                    return;
                }
                // The double cast throws ClassCastException unless m0() returns a
                // CameraDetailsActivity.
                DeviceAlertHelper.reportCardClose((CameraDetailsActivity) (CameraDetailsHost) cameraDetailsFragment.requireActivity());
                Activity activityHostOrNull = cameraDetailsFragment.A();
                // A() can return null; in that case the close is still reported but nothing is
                // finished.
                if (activityHostOrNull != null) {
                    activityHostOrNull.finish();
                    return;
                }
                return;
            default:
                ((CameraDetailsFragment) stateHolder.fragment).showQuitPatrolDialog(new CameraActionInvoker(stateHolder, 0));
                return;
        }
    }
}
