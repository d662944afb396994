/*
 * Handles three clicks on the house timezones screen by id. Id 0 either confirms the GMT choice or
 * closes the screen, id 1 switches into search mode, and any other id toggles the switch item.
 */
package app.ui.listeners;

import android.view.View;

import app.camera3.DispatchRunnable;
import app.helpers.AppHelper;

import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseTimezonesActivity;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSearchBar;

public final class HouseTimezonesClickListener implements View.OnClickListener {

    public final int id;
    public final HouseTimezonesActivity activity;

    public HouseTimezonesClickListener(HouseTimezonesActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                int defaultFlag = HouseTimezonesActivity.DEFAULT_FLAG;
                // Reads the private (mode 0) preferences named timezonePrefs. A missing gmt key
                // counts as true, so confirmation is the default path.
                if (activity.getSharedPreferences("timezonePrefs", 0).getBoolean("gmt", true)) {
                    activity.confirmGmtSelection();
                } else {
                    activity.finish();
                }
                return;
            case 1:
                // Search mode hides the switch row and shows an active search bar in its place.
                activity.searchMode = true;
                ((CyberixListItem) activity.binding.switchItem).setVisibility(View.GONE);
                ((CyberixSearchBar) activity.binding.searchBar).setVisibility(View.VISIBLE);
                ((CyberixSearchBar) activity.binding.searchBar).setSearchActive(true);
                activity.updateSearchUi(true);
                ((CyberixSearchBar) activity.binding.searchBar).post(new DispatchRunnable(23, activity));
                return;
            default:
                CyberixListItem switchItem = (CyberixListItem) activity.binding.switchItem;
                AppHelper.setSwitchOn(switchItem, !AppHelper.isSwitchOn(switchItem));
        }
    }
}
