/*
 * Feeds picker results back into two wizard screens. onEvent records an addition type chosen on
 * ChooseAdditionTypeFragment and marks it in that fragment's adapter, and onFragmentResult stores
 * a picked time zone on LocalServerCreateHouseFragment. Both methods cast the same stored
 * fragment, so an instance serves only the callback that matches its fragment type.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;

import app.events.ActivityEventCallback;

import androidx.fragment.app.FragmentResultListener;

import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone;

import app.ui.stage.WizardStepFragment;

import app.text2.Utils;

public final class HubsPickerCallback implements ActivityEventCallback, FragmentResultListener {
    public final WizardStepFragment fragment;

    public HubsPickerCallback(WizardStepFragment wizardStepFragment) {
        this.fragment = wizardStepFragment;
    }

    @Override
    public final void onEvent(Object str) {
        ChooseAdditionTypeFragment chooseAdditionTypeFragment = (ChooseAdditionTypeFragment) this.fragment;
        chooseAdditionTypeFragment.additionType = (String) str;
        chooseAdditionTypeFragment.adapter.setSelectedId((String) str);
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        LocalServerCreateHouseFragment localServerCreateHouseFragment = (LocalServerCreateHouseFragment) this.fragment;
        // A result without a zone under this key leaves the stored timezone and the hint
        // unchanged.
        CityTimeZone cityTimeZone = (CityTimeZone) bundle.getParcelable("timezone_picker_result_zone");
        if (cityTimeZone != null) {
            // The stored value is built by Utils.concat3 from continent, a slash and city key. The
            // hint shows offset and label separated by a space.
            localServerCreateHouseFragment.timezone = Utils.concat3(cityTimeZone.getContinent(), "/", cityTimeZone.getCityKey());
            localServerCreateHouseFragment.binding.listItem.setHint(cityTimeZone.getOffset() + " " + cityTimeZone.getLabel());
        }
    }
}
