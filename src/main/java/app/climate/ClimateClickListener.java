/*
 * Handles taps on the climate screen, with the action chosen by the id fixed at construction. Id 0
 * opens the events hub filtered to climate events in the COMFORT section, and any other id opens
 * climate settings.
 */
package app.climate;

import android.content.Intent;
import android.view.View;

import app.device.ui.DeviceType;

import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity;

public final class ClimateClickListener implements View.OnClickListener {

    public final int id;
    public final ClimateActivity activity;

    public ClimateClickListener(ClimateActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 has its own branch, so any other value, negative ones included, opens settings.
        switch (this.id) {
            case 0:
                int defaultFlag = ClimateActivity.DEFAULT_FLAG;
                Intent intent = new Intent(activity, EventsHubActivity.class);
                // CLEAR_TOP brings back an events hub that is already running instead of stacking
                // another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("userInfo", activity.getHouseViewModel().getUserInfo());
                intent.putExtra("event_type", DeviceType.TYPE_CLIMATE);
                intent.putExtra("section_id", activity.getHouseViewModel().getSectionId("COMFORT"));
                activity.startActivityForResult(intent, 0, null);
                return;
            default:
                int defaultFlag2 = ClimateActivity.DEFAULT_FLAG;
                activity.openClimateSettings();
                return;
        }
    }


}
