/*
 * Parameterless action for StartAppActivity, chosen by kind. Kind 0 cancels the network retry,
 * resets view-model state and logs out. Kind 1 clears StringSetRegistry and reloads user info,
 * like a retry-loop tick. Any other kind calls onFallbackAction. Always returns kotlin.Unit.INSTANCE.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import api.connection.StringSetRegistry;
import app.home2.AccountLogout;

public final class StartAppAction implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final StartAppActivity activity;

   public StartAppAction(StartAppActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      StartAppActivity activity = this.activity;
      switch(this.kind) {
      case 0:
         activity.cancelNetworkRetry();
         activity.viewModel.resetState();
         AccountLogout.logoutAccountWithAllData(activity);
         break;
      case 1:
         Object[] args = new Object[0];
         timber.log.Timber.i("retry button -> startLoadUserInfo", args);
         StringSetRegistry.clear();
         activity.loadUserInfo();
         break;
      default:
         activity.onFallbackAction();
      }

      return kotlin.Unit.INSTANCE;
   }
}
