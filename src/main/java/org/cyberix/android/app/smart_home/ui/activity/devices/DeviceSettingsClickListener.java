/*
 * Handles clicks on a settings screen. Type 0 closes the whole settings flow, type 1 opens
 * temperature settings and any other type opens temperature sensor settings through the owning
 * fragment's openScreen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler;

public final class DeviceSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final DeviceSettingsFragment fragment;

    public DeviceSettingsClickListener(DeviceSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    // requireActivity throws if the fragment is detached, and the cast assumes the
                    // host is a DeviceSettingsActivity.
                    DeviceSettingsActivity activity = (DeviceSettingsActivity) fragment.requireActivity();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    // The back-stack pop is queued on the fragment manager before the screen
                    // history is cleared and the settings fragment hidden.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ScreenHistoryHandler screenHistoryHandler = activity.screenStack;
                    // The screen stack may be null; history is cleared and the change reported
                    // only when it exists.
                    if (screenHistoryHandler != null) {
                        screenHistoryHandler.clear();
                        activity.screenStack.update();
                    }
                    activity.hideSettingsFragment();
                    return;
                }
            case 1:
                {
                    // Each click builds a new fragment, so repeated taps open new instances.
                    TemperatureSettingsFragment settingsFragment = new TemperatureSettingsFragment();
                    fragment.openSettings(settingsFragment);
                    return;
                }
            default:
                {
                    TemperatureSensorSettingsFragment sensorSettingsFragment = new TemperatureSensorSettingsFragment();
                    fragment.openSettings(sensorSettingsFragment);
                    return;
                }
        }
    }
}
