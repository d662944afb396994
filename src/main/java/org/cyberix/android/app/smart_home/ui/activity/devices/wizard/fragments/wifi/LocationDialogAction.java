/*
 * Button actions for the location-access dialog kept in WifiListFragment.stopCallback, selected by
 * kind.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.content.Intent;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LocationDialogAction implements Function0 {

    public final int kind;
    public final WifiListCallbacks owner;

    public LocationDialogAction(WifiListCallbacks wifiListCallbacks, int i) {
        this.kind = i;
        this.owner = wifiListCallbacks;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        WifiListCallbacks wifiListCallbacks = this.owner;
        // Kind 0 only dismisses the dialog. Any other value opens the system location settings
        // first and then dismisses the dialog, and both paths return Unit.INSTANCE.
        switch (i) {
            case 0:
                wifiListCallbacks.fragment.stopCallback.dismiss();
                return Unit.INSTANCE;
            default:
                WifiListFragment fragment = wifiListCallbacks.fragment;
                Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                fragment.startActivity(localIntent);
                wifiListCallbacks.fragment.stopCallback.dismiss();
                return Unit.INSTANCE;
        }
    }
}
