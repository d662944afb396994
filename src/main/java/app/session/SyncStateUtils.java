/*
 * isSyncEnabled is true only when the API reports local availability without cloud; local true
 * with cloud false gives true, and both true gives false.
 */
package app.session;

import api.connection.ApiAvailability;

import views.ViewUtils;

public abstract class SyncStateUtils {

  public static final boolean isSyncEnabled() {
    ApiAvailability availability = ViewUtils.getApiAvailability();
    return !availability.getCloud() && availability.getLocal();
  }
}
