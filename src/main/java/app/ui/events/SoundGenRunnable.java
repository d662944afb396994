/*
 * Acts on the MQTTCameraSoundGenFragment held as the handler's target. expr 0 posts a
 * SoundGenUpdater with expr 1 to the UI thread, stopping the animation and restoring the icon, and
 * posts nothing if there is no wizard activity. Any other value stops encoded playback directly on
 * the calling thread.
 */
package app.ui.events;

import android.app.Activity;


import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment;

public final class SoundGenRunnable implements Runnable {
	public final SoundClipListener holder;
	public final int expr;

	public SoundGenRunnable(SoundClipListener holder, int expr) {
		this.expr = expr;
		this.holder = holder;
	}

	@Override
	public final void run() {
		SoundClipListener multiTargetHandler = this.holder;
		switch (this.expr) {
			case 0:
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment = (MQTTCameraSoundGenFragment) multiTargetHandler.target;
				Activity wizardActivity = mQTTCameraSoundGenFragment.getWizardActivity();
				if (wizardActivity != null) {
					wizardActivity.runOnUiThread(new SoundGenUpdater(mQTTCameraSoundGenFragment, 1));
					return;
				}
				return;
			default:
				((MQTTCameraSoundGenFragment) multiTargetHandler.target).stopEncodedPlayback();
				return;
		}
	}
}
