/*
 * Posted task for CameraSoundGenFragment. Kind 0 stops the equalizer animation and switches the
 * buttons so the user can go on; any other kind releases the fragment's audio.
 */
package app.audio;

import android.view.View;
import android.widget.ImageView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment;
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

public final class SoundGenRunnable implements Runnable {

    public final int kind;
    public final CameraSoundGenFragment fragment;

    public SoundGenRunnable(CameraSoundGenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CameraSoundGenFragment current = fragment;
                // Stopping the equalizer, showing its icon and setting the buttons happen only
                // while binding is non-null: next is shown and enabled and cancel is
                // disabled, which leaves only forward progress.
                if (current.getView() != null) {
                    FakeEqualizer fakeEqualizer = (FakeEqualizer) current.getBinding().tertiary;
                    fakeEqualizer.stopAnimations();
                    ((ImageView) current.getBinding().host).setVisibility(View.VISIBLE);
                    ((CyberixButton) current.getBinding().secondary).setVisibility(View.VISIBLE);
                    ((CyberixButton) current.getBinding().secondary).setEnabled(true);
                    ((CyberixButton) current.getBinding().primary).setEnabled(false);
                }
                break;
            default:
                // Any non-zero kind only calls releaseAudio.
                fragment.releaseAudio();
                break;
        }
    }
}
