/*
 * Follows the house name typed on the local-server create-house step: the save button is enabled
 * only while the name holds more than spaces, as onViewCreated sets it first.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.ui.widgets.TextInputListener;

public final class HouseTitleWatcher implements TextInputListener {

    public final LocalServerCreateHouseFragment fragment;

    public HouseTitleWatcher(LocalServerCreateHouseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.binding.submitButton.setEnabled(!text.trim().isEmpty());
    }

    @Override
    public void onLimitReached() {
    }
}
