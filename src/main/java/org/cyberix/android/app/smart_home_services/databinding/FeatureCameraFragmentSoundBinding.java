/*
 * View binding of feature_camera_fragment_sound, with the names CameraSoundGenFragment reads: host
 * is the play-sound icon, primary the connect-with-QR button, secondary the proceed button, label
 * the need-help button and tertiary the fake equalizer.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

public final class FeatureCameraFragmentSoundBinding {
    public final NestedScrollView root;
    public final CyberixButton primary;
    public final FakeEqualizer tertiary;
    public final CyberixButton label;
    public final ImageView host;
    public final CyberixButton secondary;

    public FeatureCameraFragmentSoundBinding(NestedScrollView root, CyberixButton connectWithQr, FakeEqualizer fakeEqualizer,
            CyberixButton needHelp, ImageView playSound, CyberixButton proceed) {
        this.root = root;
        this.primary = connectWithQr;
        this.tertiary = fakeEqualizer;
        this.label = needHelp;
        this.host = playSound;
        this.secondary = proceed;
    }

    public View getRoot() {
        return root;
    }
}
