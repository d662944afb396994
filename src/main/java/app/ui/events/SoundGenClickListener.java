/*
 * Click listener for an MQTTCameraSoundGenFragment: expr 0 moves the adding process to the
 * CONNECTING stage, and any other value asks the host activity for help.
 */
package app.ui.events;

import android.view.View;

import app.wizard.flow.SetupStage;

import fragments.BaseFragment;
import app.ui.stage.WizardStepFragment;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment;

public final class SoundGenClickListener implements View.OnClickListener {
	public final MQTTCameraSoundGenFragment fragment;
	public final int expr;

	public SoundGenClickListener(MQTTCameraSoundGenFragment fragment, int expr) {
		this.expr = expr;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		WizardStepFragment baseFragment;
		switch (this.expr) {
			case 0:
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment = this.fragment;
				mQTTCameraSoundGenFragment.openProcessAdding(SetupStage.CONNECTING);
				return;
			default:
				baseFragment = this.fragment;
				// Help is requested only while getHostContext returns non-null; otherwise the
				// click is ignored. The host activity must be a SmartHomeBaseActivity for the cast
				// to succeed.
				if (baseFragment.getHostContext() != null) {
					((SmartHomeBaseActivity) baseFragment.getHostActivity()).needHelp(null);
					return;
				}
				return;
		}
	}
}
