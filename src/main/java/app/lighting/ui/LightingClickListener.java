/*
 * Click handler for the lighting screen whose fixed action index picks the behavior. Index 0 goes
 * back home, index 1 opens the events hub for lighting events of the LIGHT section, and anything
 * else opens lighting settings.
 */
package app.lighting.ui;

import android.content.Intent;
import android.view.View;

import app.device.ui.DeviceType;

import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity;
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity;

public final class LightingClickListener implements View.OnClickListener {

  public final int action;
  public final LightingActivity activity;

  public LightingClickListener(final LightingActivity activity, final int caseIndex) {
    this.action = caseIndex;
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    final var act = this.activity;
    switch (this.action) {
      case 0:
        act.onBackToHome(view);
        break;
      case 1:
        final var intent = new Intent(act, EventsHubActivity.class);
        intent.addFlags(67108864);
        // The hub receives the user info, the lighting event type and the LIGHT section id as
        // extras.
        intent.putExtra("userInfo", act.getHouseViewModel().getUserInfo());
        intent.putExtra("event_type", DeviceType.TYPE_LIGHTNING);
        intent.putExtra("section_id", act.getHouseViewModel().getSectionId("LIGHT"));
        // Launched for a result with request code 0 and no options bundle.
        act.startActivityForResult(intent, 0, null);
        break;
      default:
        act.openLightingSettings();
    }
  }
}
