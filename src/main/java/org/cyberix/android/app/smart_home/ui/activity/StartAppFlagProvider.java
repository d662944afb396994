/*
 * Exposes StartAppActivity.routingPending as the result of b(), read fresh on each call.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class StartAppFlagProvider implements o0.f_2 {
   public final StartAppActivity activity;

   public StartAppFlagProvider(StartAppActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean b() {
      return this.activity.routingPending;
   }
}
