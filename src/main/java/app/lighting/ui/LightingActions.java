/*
 * Handles two lighting-screen callbacks. On finish, it puts the switch button into a loading state
 * and asks the house view model to flip the LIGHT section. On refresh, it reloads the lighting
 * fragment's section items, or stops the pull-to-refresh spinner when no such fragment is
 * attached.
 */
package app.lighting.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ui.CompletionListener;
import app.syrabex.SyraBexFragment;

import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity;
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton;
import org.cyberix.android.app.smart_home_services.R;

public final class LightingActions implements SwipeRefreshLayout.OnRefreshListener, CompletionListener {

  public final LightingActivity activity;

  public LightingActions(final LightingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFinished() {
    // The subtitle is blanked and the title describes the pending transition, so "turning off" is
    // shown while lightOn is still true.
    final var act = this.activity;
    ((HoldActionButton) act.binding.serviceButton).setLoading(true);
    ((HoldActionButton) act.binding.serviceButton).setTitleAndSubtitle(
        act.getString(
            act.lightOn ?
                R.string.turning_off :
                R.string.turning_on
        ),
        ""
    );

    // Requests the opposite of the current lightOn value for the LIGHT section of the current
    // house, and the response goes to the activity's sectionObserver.
    act.getHouseViewModel().patchSectionSwitch(
        act.getHouseViewModel().getCurrentHouseId(),
        act.getHouseViewModel().getSectionId("LIGHT"),
        !act.lightOn,
        act.sectionObserver
    );
  }

  @Override
  public void onRefresh() {
    final var act = this.activity;
    final var fragment =
        (SyraBexFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragmentLighting);
    // Without the fragment, no reload would end the refresh, so the spinner is stopped here
    // directly.
    if (fragment != null) {
      fragment.loadSectionItems();
    } else {
      ((SwipeRefreshLayout) act.binding.adapterHolder).setRefreshing(false);
    }
  }
}
