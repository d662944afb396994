/*
 * Hands a serial string to LocalHubQRFragment. check reports whether the fragment is still added,
 * and both accept and onEvent store the string as the fragment's serial and then call
 * navigateNext. The two entry points behave the same, so either interface can deliver the serial.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.events.ActivityEventCallback;

import app.form.state.BooleanCondition;
import app.form.state.StringCallback;

public final class LocalHubQRCallback implements BooleanCondition, StringCallback, ActivityEventCallback {
    public final LocalHubQRFragment fragment;

    public LocalHubQRCallback(LocalHubQRFragment localHubQRFragment) {
        this.fragment = localHubQRFragment;
    }

    @Override
    public final boolean check() {
        // Becomes false once the fragment is detached, so a caller that gates on it skips work on
        // a fragment that is no longer added.
        return this.fragment.isAdded();
    }

    @Override
    public final void accept(String str) {
        LocalHubQRFragment localHubQRFragment = this.fragment;
        localHubQRFragment.serial = str;
        localHubQRFragment.navigateNext();
    }

    @Override
    public final void onEvent(Object str) {
        LocalHubQRFragment localHubQRFragment = this.fragment;
        localHubQRFragment.serial = (String) str;
        localHubQRFragment.navigateNext();
    }
}
