/*
 * Listens to the profile password screen in two ways. Typing in either field clears the errors
 * shown on both fields. A changed device posts the saved password to that device's controller and
 * node as a local platform parameter and reports to PasswordChangeCallback action 1. The limit and
 * failure callbacks do nothing.
 */
package app.home2;

import logging.Logger3;
import app.ui.widgets.TextInputListener;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfilePasswordActivity;
import org.cyberix.android.iotapi.entity.device.Device;

public final class PasswordDeviceListener implements TextInputListener, DeviceChangeCallback {

    public final ProfilePasswordActivity activity;

    public PasswordDeviceListener(ProfilePasswordActivity profilePasswordActivity) {
        this.activity = profilePasswordActivity;
    }

    @Override
    public void onLimitReached() {
    }

    @Override
    public void onFailure(RuntimeException runtimeException) {
    }

    @Override
    public void onTextChanged(String str) {
        ProfilePasswordActivity profilePasswordActivity = this.activity;
        profilePasswordActivity.passwordField1.setError(null);
        profilePasswordActivity.passwordField2.setError(null);
    }

    @Override
    public void onDeviceChanged(Device device) {
        String str = "deviceSL " + device.title + " " + device.getNodeId();
        Logger3.log.info(str, new Object[0]);
        int i = ProfilePasswordActivity.NONE;
        ProfilePasswordActivity profilePasswordActivity = this.activity;
        // newPassword is filled by PasswordChangeClickListener after validation. This call passes
        // null for its third parameter and subscribes without choosing schedulers.
        profilePasswordActivity.getHouseViewModel().postLocalPlatformParameters(device.controllerId, device.nodeId, null, profilePasswordActivity.newPassword).subscribe(new PasswordChangeCallback(profilePasswordActivity, 1));
    }
}
