/*
 * Carries out one of four device settings actions, chosen by scopeHandle: 0 shows a deleting
 * progress dialog, 1 dismisses the dialog in activity.scopeHandle, 2 dismisses it and sets the
 * device's GUARD_MODE property to true, and any other value calls onBackFragment(true). All of
 * them act on the activity's shared device and dialog fields.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AlertDialog;

import app.ui.widgets.DeviceSettingsShowListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger3;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue;

public final class DeviceSettingsActionSupplier implements Function0 {

    public final int scopeHandle;
    public final DeviceSettingsActivity activity;

    public DeviceSettingsActionSupplier(DeviceSettingsActivity activity, int scopeHandle) {
        this.scopeHandle = scopeHandle;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        DeviceSettingsActivity activity = this.activity;
        switch (scopeHandle) {
            case 0: {
                Object[] args = {activity.device.resolveStatus()};
                Logger3.tree.info("removeDevice %s", args);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(R.layout.layout_page_deleting);
                (activity.progressDialog = builder.create()).getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // The dialog cannot be closed by back or by a touch outside, so it stays up until
                // code dismisses it.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setOnShowListener(new DeviceSettingsShowListener(1, activity));
                activity.progressDialog.show();
                return Unit.INSTANCE;
            }
            case 1:
                // activity.scopeHandle must hold a dialog at this point; if it is null, this call
                // throws.
                activity.scopeHandle.dismiss();
                return Unit.INSTANCE;
            case 2: {
                activity.scopeHandle.dismiss();
                Device device = activity.device;
                String controllerId = device.controllerId;
                String nodeId = device.nodeId;
                // Looks up the id of the device's property of kind GUARD_MODE; that id addresses
                // the value sent below.
                String kindId = device.getPropertyIdByKind("GUARD_MODE");
                // The value is sent as the string "true", not as a boolean.
                DevicePropertyValue value = new DevicePropertyValue(Boolean.TRUE.toString());
                HomeDevicesViewModel.sendDevicePropertyValue(controllerId, nodeId, kindId, value, null);
                return Unit.INSTANCE;
            }
            default:
                activity.onBackFragment(true);
                return Unit.INSTANCE;
        }
    }
}
