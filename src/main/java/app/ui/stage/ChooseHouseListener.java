/*
 * Activity event callback for a ChooseHouseFragment. Type 0 passes the event payload, cast to
 * String, to onHouseSelected; any other value opens CreateHouseActivity and ignores the payload.
 */
package app.ui.stage;

import android.content.Intent;

import app.events.ActivityEventCallback;

import fragments.BaseFragment;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseHouseFragment;
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity;

public final class ChooseHouseListener implements ActivityEventCallback {
    public final int type;
    public final ChooseHouseFragment fragment;

    public ChooseHouseListener(ChooseHouseFragment chooseHouseFragment, int type) {
        this.type = type;
        this.fragment = chooseHouseFragment;
    }

    @Override
    public final void onEvent(Object obj) {
        switch (this.type) {
            case 0:
                // The payload must be a String or null; anything else throws ClassCastException.
                this.fragment.onHouseSelected((String) obj);
                return;
            default:
                {
                    BaseFragment baseFragment = this.fragment;
                    Intent intent = new Intent(baseFragment.requireActivity(), CreateHouseActivity.class);
                    // house_id is sent as an empty string rather than left out, so the started
                    // activity always finds the extra.
                    intent.putExtra("house_id", "");
                    baseFragment.startActivity(intent);
                    return;
                }
        }
    }
}
