/*
 * Observes two LiveData streams for WifiSetupIntroFragment, selected by action. Action 0 follows
 * the MQTT config generation started from the connect button: it advances on success and
 * re-enables the button on failure or IDLE. Any other value waits for a successful result and,
 * when IRC is supported and the screen type is 17, navigates with the house key and hub key.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import logging.Logger2;
import logging.Logger3;
import app.network2.SslSocketFactoryProvider;
import app.resource.Resource;
import app.resource.ResourceStatus;
import messages.SnackbarFactory;
import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.entity.house.Controller;

public final class WifiSetupObserver
        implements Observer {

    public final WifiSetupIntroFragment fragment;
    public final int action;

    public WifiSetupObserver(WifiSetupIntroFragment wifiSetupIntroFragment, int i) {
        this.action = i;
        this.fragment = wifiSetupIntroFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.action;
        Resource resource = (Resource) obj;
        switch (i) {
            case 0:
                // SUCCESS with data logs the config and navigates, while SUCCESS without data
                // takes the catch path, which re-enables the button and shows an error snackbar.
                // ERROR and IDLE only re-enable the button, and every other status changes nothing,
                // so the button stays disabled.
                boolean success = resource.isSuccess();
                WifiSetupIntroFragment fragment = this.fragment;
                if (success) {
                    try {
                        // A missing config surfaces as a NullPointerException here
                        Object[] objArr = {((MqttConfig) resource.data).toString()};
                        Logger2 logger = Logger3.logger;
                        logger.info("Config generated %s", objArr);
                        fragment.navigateNext();
                        return;
                    } catch (NullPointerException e) {
                        ((CyberixButton) fragment.viewHolder.indicatorBlink).setEnabled(true);
                        SnackbarFactory.make((LinearLayout) fragment.viewHolder.rootView,
                                fragment.getString(R.string.error), -1, null, Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12),
                                Edge.BOTTOM, null, true).show();
                        Object[] objArr2 = new Object[0];
                        Logger3.logger.error("Mqtt config generate failed", objArr2);
                        return;
                    }
                } else if (resource.status == ResourceStatus.ERROR
                        || resource.status == ResourceStatus.IDLE) {
                    ((CyberixButton) fragment.viewHolder.indicatorBlink).setEnabled(true);
                    return;
                } else {
                    return;
                }
            default:
                // Results that are not successful are ignored, and so is every result when IRC is
                // unsupported or the screen type is not 17.
                if (resource.isSuccess()) {
                    if (SslSocketFactoryProvider.deviceSettings.isIrcSupported()) {
                        WifiSetupIntroFragment setupFragment = this.fragment;
                        if (setupFragment.screenType == 17) {
                            // HUB_KEY is the id of the first controller in the house's controller
                            // list, so that list must not be empty; HOUSE_KEY is the house key.
                            String id = ((Controller) setupFragment.getHouse().getHouse().getControllers().get(0)).id;
                            Bundle bundle = new Bundle();
                            bundle.putString("HOUSE_KEY", setupFragment.getHouseKey());
                            bundle.putString("HUB_KEY", id);
                            setupFragment.navigateWithArgs(bundle);
                            return;
                        }
                    }
                }
                return;
        }
    }
}
