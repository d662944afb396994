/*
 * Click handler for CameraProcessFragment whose action is picked by kind.
 */
package app.audio;

import android.view.View;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessFragment;

public final class ProcessClickListener implements View.OnClickListener {

    public final int kind;

    public final CameraProcessFragment fragment;

    public ProcessClickListener(CameraProcessFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Kind 0 cancels the running process before moving to the sound-generation screen.
            case 0:
                CameraProcessFragment current = fragment;
                current.cancelProcess();
                current.navigateTo(R.id.cameraSoundGenerate);
                break;
            // Kind 1 cancels the process, then finishes the host activity, which ends the flow.
            case 1:
                CameraProcessFragment processFragment = fragment;
                processFragment.cancelProcess();
                ((CameraHost) processFragment.m0()).getHostActivity().activity.finish();
                break;
            // Any other kind asks the host activity for help with a null argument, without
            // cancelling anything.
            default:
                ((CameraHost) fragment.m0()).getHostActivity().activity.needHelp(null);
                break;
        }
    }
}
