/*
 * Row view holder for one device. The constructor looks up each child view of the item layout once
 * and keeps it in a field for binding code. The holder also owns a Handler, a toggle listener
 * built with itself, and mutable switchChecked and device fields that hold the row's current
 * state. The device field must be set before showTemperature runs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import dispatch.ToggleListener;
import listeners.InfoCallback;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import app.recycler.BaseViewHolder;

public final class DeviceViewHolder extends BaseViewHolder {

    public final InfoCallback callback;

    public final ImageView deviceIcon;
    public final ImageView deviceBackground;
    public final View deviceImageLayout;
    public final ImageView alarmIcon;
    public final TextView titleView;
    public final ImageView batteryIcon;
    public final TextView batteryText;
    public final View batteryLayout;

    public final SwitchCompat switchView;
    public final TextView statusTitle;
    public final TextView temperatureText;
    public final View temperatureLayout;
    public final ImageView securityIcon;
    public final View warningView;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the holder.
     */
    public final Handler handler;

    public final AppCompatImageView infoIcon;
    /** The row the info popup drops down from (PopupMenuClickListener). */
    public final View anchor;

    /**
     * Created during field initialization with this holder, before the constructor body has found
     * any views.
     */
    public final ToggleListener toggleListener = new ToggleListener(5, this);
    public boolean switchChecked;
    public Device device;

    public DeviceViewHolder(View itemView, InfoCallback callback) {
        super(itemView);
        this.callback = callback;

        deviceIcon = itemView.findViewById(R.id.deviceIcon);
        deviceBackground = itemView.findViewById(R.id.deviceBackground);
        deviceImageLayout = itemView.findViewById(R.id.layoutDeviceImage);
        alarmIcon = itemView.findViewById(R.id.deviceAlarmIcon);
        titleView = itemView.findViewById(R.id.device_title);
        batteryIcon = itemView.findViewById(R.id.batteryIcon);
        batteryText = itemView.findViewById(R.id.batteryText);
        batteryLayout = itemView.findViewById(R.id.batteryLayout);
        switchView = itemView.findViewById(R.id.deviceSwitch);
        statusTitle = itemView.findViewById(R.id.device_status_title);
        temperatureText = itemView.findViewById(R.id.temperatureValue);
        temperatureLayout = itemView.findViewById(R.id.temperatureLayout);
        securityIcon = itemView.findViewById(R.id.security_icon);
        warningView = itemView.findViewById(R.id.warningView);
        infoIcon = itemView.findViewById(R.id.infoIcon);
        anchor = itemView;
        handler = new Handler();
    }

    public final void showTemperature(Device device) {
        // Only a device with a TEMPERATURE property shows the block; any other device hides it.
        if (device.hasPropertyKind("TEMPERATURE")) {
            temperatureLayout.setVisibility(View.VISIBLE);
            try {
                // The text is read from the stored device field, not from the parameter.
                String tempText = this.device.getTemperatureText();
                float temp = Float.parseFloat(tempText);
                // Positive values get a plus sign and a degree mark, so "21.5" becomes "+21.5°";
                // negative values keep their minus, so "-3" becomes "-3.0°"; exactly zero keeps
                // the raw text without a degree mark.
                if (temp > 0) {
                    tempText = "+" + temp + "\u00B0";
                } else if (temp < 0) {
                    tempText = temp + "\u00B0";
                }
                temperatureText.setText(tempText);
            } catch (NumberFormatException e) {
                // Text that is not a number hides the whole block instead of showing it raw.
                temperatureLayout.setVisibility(View.GONE);
            }
        } else {
            temperatureLayout.setVisibility(View.GONE);
        }
    }

}
