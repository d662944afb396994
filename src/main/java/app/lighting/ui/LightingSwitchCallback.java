/*
 * One object serving as loading listener, completion listener and counter callback for the
 * lighting screen, with its behavior picked by a fixed action index. setLoading and onFinished
 * push a light mode to the activity only while its binding exists. onSelected stores the
 * notification count and swaps the toolbar bell icon.
 */
package app.lighting.ui;

import android.widget.Toast;

import app.device.ui.ViewCallback;
import app.home2.LoadingCallback;

import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;

import logging.Logger3;

import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

public final class LightingSwitchCallback implements LoadingCallback, ViewCallback {

  public final int action;
  public final LightingActivity activity;

  public LightingSwitchCallback(
      final LightingActivity activity,
      final int caseIndex
  ) {
    this.action = caseIndex;
    this.activity = activity;
  }

  @Override
  public final void onFinished() {
    // Only action 0 does anything here; for any other index onFinished is a no-op.
    switch (this.action) {
      case 0:
        if (activity.binding != null) {
          // Re-applies the stored lightOn value, so the switch display returns to the state held
          // before the failed switch, and then an error toast is shown.
          activity.setLightMode(activity.lightOn);
        }
        Toast.makeText(activity, "Light switch error", Toast.LENGTH_SHORT).show();
        return;
    }
  }

  @Override
  public final void setLoading(final boolean loading) {
    final var activity = ((LightingActivity) this.activity);
    // The loading flag itself is passed as the light mode, and nothing happens while the activity
    // has no binding.
    if (activity.binding != null) {
      activity.setLightMode(loading);
    }
  }

  @Override
  public void onSelected(final int counterValue) {
    Logger3.logger.debug("counterValue %s", new Object[]{counterValue});

    var activity = this.activity;
    activity.bellCounter = counterValue;
    // Any count above zero selects the dotted bell icon; zero or a negative count selects the
    // plain bell.
    boolean hasNotifications = counterValue > 0;

    if (activity.binding == null) {
      return;
    }
    var header = ((ToolbarBinding) activity.binding.toolbar).notificationsButton;
    int iconRes = hasNotifications
      ? R.drawable.ic_communication_bell_dot_new
      : R.drawable.ic_communication_bell_new;
    ((CyberixIconButton) header).setIconResource(iconRes);
  }

}
