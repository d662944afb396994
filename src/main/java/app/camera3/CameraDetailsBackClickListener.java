/*
 * Click listener for the camera details screen that reads the fragment from the shared
 * patrol setup (CameraPatrolSetup). Variant 0 closes the screen: unless popping the navigation back
 * stack succeeds, it reports the
 * card close and finishes the host activity. Any other variant shows the quit-patrol dialog with
 * CameraActionInvoker variant 0, which calls bindStubView on the same patrol setup.
 */
package app.camera3;

import android.app.Activity;
import android.view.View;
import app.state.CameraPatrolSetup;
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment;

public final class CameraDetailsBackClickListener implements View.OnClickListener {

    public final int variant;

    public final CameraPatrolSetup stateHolder;

    public CameraDetailsBackClickListener(CameraPatrolSetup stateHolder, int variant) {
        this.variant = variant;
        this.stateHolder = stateHolder;
    }

    @Override
    public final void onClick(View view) {
        int variant = this.variant;
        CameraPatrolSetup stateHolder = this.stateHolder;
        switch (variant) {
            case 0:
                CameraDetailsFragment cameraDetailsFragment = (CameraDetailsFragment) stateHolder.fragment;
                if (androidx.navigation.fragment.NavHostFragment.findNavController(cameraDetailsFragment).popBackStack()) {
                    return;
                }
                // The double cast throws ClassCastException unless m0() returns a
                // CameraDetailsActivity.
                DeviceAlertHelper.reportCardClose((CameraDetailsActivity) (CameraDetailsHost) cameraDetailsFragment.requireActivity());
                Activity activityHostOrNull = cameraDetailsFragment.getActivity();
                // getActivity() can return null; in that case the close is still reported but nothing is
                // finished.
                if (activityHostOrNull != null) {
                    activityHostOrNull.finish();
                    return;
                }
                return;
            default:
                ((CameraDetailsFragment) stateHolder.fragment).confirmQuitPatrol(new CameraActionInvoker(stateHolder, 0));
                return;
        }
    }
}
