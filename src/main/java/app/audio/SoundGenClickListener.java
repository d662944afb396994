/*
 * Click handler for CameraSoundGenFragment. Kind 0 moves the setup flow to CONNECTING, kind 1
 * opens the QR-generation screen with the fragment's navigation arguments, and any other kind
 * requests help.
 */
package app.audio;

import android.os.Bundle;
import android.view.View;

import app.wizard.flow.SetupStage;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment;
import timber.log.Timber;

public final class SoundGenClickListener implements View.OnClickListener {

    public final int kind;

    public final CameraSoundGenFragment fragment;

    public SoundGenClickListener(CameraSoundGenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                SetupStage setupStage = SetupStage.CONNECTING;
                CameraSoundGenFragment current = fragment;
                // The transition happens only when N() is true and m is false; otherwise it is
                // logged and skipped.
                if (current.isAdded() && !current.isRemoving()) {
                    current.bundleArgsProvider.requestStage(setupStage);
                } else {
                    Timber.w("openProcess: экран откреплён, перехода нет");
                }
                break;
            case 1:
                CameraSoundGenFragment soundFragment = fragment;
                // skipResume is set before navigating and stays set even when the navigation call
                // fails.
                soundFragment.skipResume = true;
                Bundle bundle = soundFragment.getNavArgs();
                // An IllegalArgumentException from navigation is logged and swallowed, so a
                // too-quick repeat tap leaves the current screen in place.
                try {
                    androidx.navigation.fragment.NavHostFragment.findNavController(soundFragment).navigate(R.id.cameraQrGenerate, bundle, null);
                } catch (IllegalArgumentException e) {
                    Timber.w(e, "Слишком быстрый переход, ждём смены пункта графа");
                }
                break;
            // The help request goes to the host activity with a null argument.
            default:
                ((CameraHost) fragment.requireActivity()).getHostActivity().activity.needHelp(null);
                break;
        }
    }
}
