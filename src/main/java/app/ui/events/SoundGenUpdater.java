/*
 * Updates the sound-generation views of an MQTTCameraSoundGenFragment. expr 0 starts the equalizer
 * animation, hides the sound icon and sets the status text; any other value stops the animation
 * and shows the icon again. Because it touches views it must run on the UI thread, which
 * SoundGenRunnable arranges through runOnUiThread.
 */
package app.ui.events;

import android.widget.ImageView;
import android.widget.TextView;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

public final class SoundGenUpdater implements Runnable {
	public final MQTTCameraSoundGenFragment fragment;
	public final int expr;

	public SoundGenUpdater(MQTTCameraSoundGenFragment fragment, int expr) {
		this.expr = expr;
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		switch (this.expr) {
			// Visibility 4 is View.INVISIBLE, which hides the icon but keeps its layout space; the
			// 0 used when stopping is View.VISIBLE.
			case 0:
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment = this.fragment;
				((FakeEqualizer) mQTTCameraSoundGenFragment.binding.equalizer).startAnimations();
				((ImageView) mQTTCameraSoundGenFragment.binding.soundIcon).setVisibility(4);
				// Screen type 17 picks a different summary text here and, when stopping, is the
				// only type that reveals the action button.
				if (mQTTCameraSoundGenFragment.screenType == 17) {
					((TextView) mQTTCameraSoundGenFragment.binding.statusText).setText(R.string.adding_sound_summary);
				} else {
					((TextView) mQTTCameraSoundGenFragment.binding.statusText).setText(R.string.camera_adding_sound_summary2);
				}
				return;
			default:
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment2 = this.fragment;
				((FakeEqualizer) mQTTCameraSoundGenFragment2.binding.equalizer).stopAnimations();
				if (mQTTCameraSoundGenFragment2.screenType == 17) {
					((CyberixButton) mQTTCameraSoundGenFragment2.binding.actionButton).setVisibility(0);
				}
				((ImageView) mQTTCameraSoundGenFragment2.binding.soundIcon).setVisibility(0);
				return;
		}
	}
}
