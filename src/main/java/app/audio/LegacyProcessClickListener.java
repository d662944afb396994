/*
 * Click handler for CameraProcessLegacyFragment with three actions chosen by kind, all reaching
 * the host through the CameraHost returned by m0().
 */
package app.audio;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessLegacyFragment;

public final class LegacyProcessClickListener implements View.OnClickListener {

    public final int kind;

    public final CameraProcessLegacyFragment fragment;

    public LegacyProcessClickListener(CameraProcessLegacyFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kind 0 connects the device by the fragment's camera id, then moves on to the
            // sound-generation screen.
            case 0:
                CameraProcessLegacyFragment current = fragment;
                ((CameraHost) current.requireActivity()).getDevice().connectDevice(current.getDeviceId());
                current.navigateTo(R.id.cameraSoundGenerate);
                break;
            case 1:
                CameraProcessLegacyFragment legacyFragment = fragment;
                Handler handler = legacyFragment.handler;
                // Pending handler messages and the countdown timer are stopped before resetState,
                // so no queued callback fires on the reset screen. The timer is null-checked
                // because it may not exist.
                handler.removeCallbacksAndMessages(null);
                CountDownTimer countDownTimer = legacyFragment.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // After resetState, the device is connected with the camera id and the host
                // activity finishes.
                legacyFragment.cancelLoading();
                ((CameraHost) legacyFragment.requireActivity()).getDevice().connectDevice(legacyFragment.getDeviceId());
                ((CameraHost) legacyFragment.requireActivity()).getHostActivity().activity.finish();
                break;
            // Any other kind only requests help from the host activity.
            default:
                ((CameraHost) fragment.requireActivity()).getHostActivity().activity.needHelp(null);
                break;
        }
    }
}
