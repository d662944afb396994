/*
 * Zero-argument callback whose result depends on kind. Kinds 0 and 1 act on the location dialog of
 * WifiDeviceWifiListFragment and return Unit. Any other kind returns the wifiScanCallback of
 * WifiListFragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.ui.stage.WizardStepFragment;

public final class WifiFragmentProvider implements Function0 {
    public final int kind;
    public final WizardStepFragment fragment;

    public WifiFragmentProvider(WizardStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Object object = null;
        WifiDeviceWifiListFragment listFragment;
        switch (this.kind) {
            case 0: {
                ((WifiDeviceWifiListFragment) this.fragment).locationDialog.dismiss();
                object = Unit.INSTANCE;
                break;
            }
            case 1: {
                listFragment = (WifiDeviceWifiListFragment) this.fragment;
                // Kind 1 starts the location source settings screen first and then dismisses the
                // dialog.
                listFragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                listFragment.locationDialog.dismiss();
                object = Unit.INSTANCE;
                break;
            }
            default: {
                // Returns the callbacks object instead of Unit; WifiListFragment builds this
                // callback with kind 2 for its controller.
                object = ((WifiListFragment) this.fragment).wifiScanCallback;
            }
        }

        return object;
    }
}
