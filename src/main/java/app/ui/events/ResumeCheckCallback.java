/*
 * Handles the result of checking an MQTT camera after the screen resumes: expr 0 receives the
 * found Device, and any other value receives the error. Both branches compare the stored tag with
 * the fragment's current addingDeviceId and drop results from an older check, so only the latest
 * check can change the fragment's state.
 */
package app.ui.events;

import java.util.Objects;

import app.wizard.flow.SetupStage;

import app.events.ActivityEventCallback;

import logging.Logger2;
import logging.Logger3;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

public final class ResumeCheckCallback implements ActivityEventCallback {
	public final MQTTCameraSoundGenFragment fragment;
	public final String tag;
	public final int expr;

	public ResumeCheckCallback(MQTTCameraSoundGenFragment fragment, String tag, int expr) {
		this.expr = expr;
		this.fragment = fragment;
		this.tag = tag;
	}

	@Override
	public final void onEvent(Object withDevice) {
		switch (this.expr) {
			case 0:
				Device device = (Device) withDevice;
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment = this.fragment;
				String str = mQTTCameraSoundGenFragment.addingDeviceId;
				String str2 = this.tag;
				// A newer check has started since this one was issued
				if (!Objects.equals(str2, str)) {
					Object[] objArr = {str2};
					Logger3.logger.log("Ignore stale resume check success for %s", objArr);
					return;
				}
				// A null device leaves everything unchanged. A found one is stored, and only an
				// ONLINE status restarts the adding process at the SETUP stage.
				if (device != null) {
					mQTTCameraSoundGenFragment.cameraDevice = device;
					if (device.status == DeviceStatus.ONLINE) {
						mQTTCameraSoundGenFragment.restartProcessAdding(SetupStage.SETUP);
						return;
					}
					return;
				}
				return;
			default:
				Throwable th = (Throwable) withDevice;
				MQTTCameraSoundGenFragment mQTTCameraSoundGenFragment2 = this.fragment;
				Object[] objArr2 = new Object[0];
				Logger2 logger2 = Logger3.logger;
				// The error is logged before the staleness test, so even ignored errors appear in
				// the log.
				logger2.logError(th, "Error while checking MQTT camera after resume", objArr2);
				String str3 = mQTTCameraSoundGenFragment2.addingDeviceId;
				String str4 = this.tag;
				if (!Objects.equals(str4, str3)) {
					logger2.log("Ignore stale resume check error for %s", str4);
					return;
				} else {
					// For the current check, an error clears the pending id to an empty string and
					// drops the cached device.
					mQTTCameraSoundGenFragment2.addingDeviceId = "";
					mQTTCameraSoundGenFragment2.cameraDevice = null;
					return;
				}
		}
	}
}
