/*
 * Observes the dashboard view model's comfort holders for ClimateItemsFragment; kind 0 watches
 * comfortData (the comfort sections), kind 1 comfortSectionsData (the comfort problems). A loading
 * snapshot changes nothing; any other ends the progress and the pull-to-refresh spinner. Sections
 * replace the list (no sections: the activity shows its connect-devices stub instead), and the
 * activity's sensor status shows a problem while any comfort problem is reported.
 */
package app.climate.items;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.resource.Resource;
import app.resource.ResourceStatus;

import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class ViewModelObserver implements Observer<Resource> {
    public final ClimateItemsFragment fragment;
    public final int kind;

    public ViewModelObserver(ClimateItemsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Resource resource) {
        if (resource == null || resource.status == ResourceStatus.LOADING) {
            return;
        }
        ClimateActivity activity = (ClimateActivity) fragment.requireActivity();
        if (kind == 0) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            fragment.refreshLayout.setRefreshing(false);
            if (resource.data == null) {
                return;
            }
            List<SectionItem> sections = (List<SectionItem>) resource.data;
            if (sections.isEmpty()) {
                activity.showConnectDevicesView();
                return;
            }
            activity.hideServiceStub();
            fragment.adapter.items = sections;
            fragment.adapter.notifyDataSetChanged();
        } else if (resource.data != null) {
            activity.updateSensorStatus(!((List) resource.data).isEmpty());
        }
    }
}
