/*
 * Click handler for CameraQrGenFragment. Kind 0 moves the setup flow to CONNECTING, kinds 1 and 2
 * (the QR and its enlarge link) show the QR full screen, and any other kind asks for help.
 */
package app.audio;

import android.view.View;

import app.wizard.flow.SetupStage;
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment;
import timber.log.Timber;

public final class QrGenClickListener implements View.OnClickListener {

    public final int kind;
    public final CameraQrGenFragment fragment;

    public QrGenClickListener(CameraQrGenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                SetupStage setupStage = SetupStage.CONNECTING;
                CameraQrGenFragment current = fragment;
                // The stage changes only while N() is true and m is false; otherwise a log line is
                // written and no transition happens.
                if (current.isAdded() && !current.isRemoving()) {
                    current.getBundleArgsProvider().requestStage(setupStage);
                } else {
                    Timber.w("openProcess: экран откреплён, перехода нет");
                }
                break;
            case 1:
                fragment.showQrFullscreen();
                break;
            case 2:
                fragment.showQrFullscreen();
                break;
            // The help request goes to the host activity with a null argument.
            default:
                ((CameraHost) fragment.requireActivity()).getHostActivity().activity.needHelp(null);
                break;
        }
    }
}
