/*
 * Pull-to-refresh of the climate list: asks the dashboard view model for the fragment's comfort
 * sections again; the comfortData observer stops the spinner when the answer comes.
 */
package app.climate.items;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ClimateItemsFragment fragment;

    public RefreshListener(ClimateItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.viewModel.loadComfortSections(fragment.houseId, fragment.sectionId);
    }
}
