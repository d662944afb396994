/*
 * Keeps the splash screen up while StartAppActivity.routingPending is set, read fresh on each call.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import androidx.core.splashscreen.SplashScreen;

public final class StartAppFlagProvider implements SplashScreen.KeepOnScreenCondition {
   public final StartAppActivity activity;

   public StartAppFlagProvider(StartAppActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean shouldKeepOnScreen() {
      return this.activity.routingPending;
   }
}
