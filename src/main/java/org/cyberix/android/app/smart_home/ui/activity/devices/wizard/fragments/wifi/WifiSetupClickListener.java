/*
 * Handles two buttons of WifiSetupIntroFragment, selected by action. Action 0 asks the hosting
 * SmartHomeBaseActivity for help. Any other value starts adding a device through the fragment's
 * view model and disables the connect button; WifiSetupObserver enables it again on failure or
 * IDLE.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.view.View;

import logging.Logger2;
import logging.Logger3;
import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.designapi.CyberixButton;

public final class WifiSetupClickListener
        implements View.OnClickListener {

    public final WifiSetupIntroFragment fragment;
    public final int action;

    public WifiSetupClickListener(WifiSetupIntroFragment wifiSetupIntroFragment, int i) {
        this.action = i;
        this.fragment = wifiSetupIntroFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                WifiSetupIntroFragment wifiSetupIntroFragment = this.fragment;
                // Help is requested only while the fragment still has a view, and the cast
                // requires the hosting activity to be a SmartHomeBaseActivity.
                if (wifiSetupIntroFragment.getView() != null) {
                    ((SmartHomeBaseActivity) wifiSetupIntroFragment.getActivity()).needHelp(null);
                    return;
                }
                return;
            default:
                WifiSetupIntroFragment wifiSetupIntroFragment2 = this.fragment;
                // Until arguments are set, the click is only logged as a warning; the button stays
                // enabled, so it can be pressed again later.
                if (wifiSetupIntroFragment2.getArguments() == null) {
                    Object[] objArr = new Object[0];
                    Logger2 logger = Logger3.logger;
                    logger.warn("waiting preBuildSLData(); arguments are not ready yet", objArr);
                    return;
                } else {
                    // Screen type 3 with IRC support starts adding with the type string SW-IRC,
                    // and every other case uses device.
                    if (SslSocketFactoryProvider.deviceSettings.isIrcSupported() && wifiSetupIntroFragment2.screenType == 3) {
                        wifiSetupIntroFragment2.getViewModel().sendCredentials(wifiSetupIntroFragment2.getHubKey(), "SW-IRC");
                    } else {
                        wifiSetupIntroFragment2.getViewModel().sendCredentials(wifiSetupIntroFragment2.getHubKey(), "device");
                    }
                    ((CyberixButton) wifiSetupIntroFragment2.viewHolder.indicatorBlink).setEnabled(false);
                    return;
                }
        }
    }
}
