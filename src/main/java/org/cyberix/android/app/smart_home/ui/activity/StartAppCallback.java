/*
 * Callbacks for StartAppActivity, selected by kind. As an Rx consumer, kind 0 handles a splash
 * timeout and any other kind handles one retry-loop tick. As an ActivityEventCallback, kind 1
 * starts the main screen, kind 2 shows a network error first, and other kinds log out.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import api.connection.StringSetRegistry;
import io.reactivex.functions.Consumer;
import timber.log.Timber;
import kotlin.Lazy;
import app.auth2.ContextSwitcher;
import app.home2.AccountLogout;
import app.events.ActivityEventCallback;
import app.resource.Resource;
import app.resource.ResourceStatus;
import app.session.ComposeRootProvider;

public final class StartAppCallback implements Consumer, ActivityEventCallback {
   public final int kind;
   public final StartAppActivity activity;

   public StartAppCallback(StartAppActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      StartAppActivity activity = this.activity;
      switch(this.kind) {
      case 0: {
         Object[] args = new Object[0];
         Timber.w("startSplashTimeout!", args);
         Object switcher = ComposeRootProvider.currentRoot;
         if (switcher == null) {
            // Fails fast when no root context switcher has been set yet, instead of continuing
            // without cancelling.
            throw new IllegalStateException("\u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442\u0430 \u0437\u0430\u043f\u0440\u043e\u0448\u0435\u043d \u0434\u043e \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u043e\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u0440\u043d\u044f");
         }
         ((ContextSwitcher)((Lazy)switcher).getValue()).cancel();
         // After the switch is cancelled, the current house id is added to StringSetRegistry. The
         // same id is then passed to handleLocalSwitchError with true.
         StringSetRegistry.add(activity.viewModel.getCloudHouseId());
         activity.handleLocalSwitchError(new Exception("splash timeout"), true, activity.viewModel.getCloudHouseId());
         break;
      }
      default: {
         Resource resource = (Resource)activity.viewModel.userInfoState.getValue();
         // Skips the tick while a load is already LOADING, so retries do not stack. A null state
         // or any other status clears the registry and starts a new load.
         if (resource != null && resource.status == ResourceStatus.LOADING) {
            Object[] args = new Object[0];
            Timber.d("errorRetryLoop skip, load in progress", args);
         } else {
            Object[] args = new Object[0];
            Timber.i("errorRetryLoop tick -> startLoadUserInfo", args);
            StringSetRegistry.clear();
            activity.loadUserInfo();
         }
      }
      }

   }

   @Override
   public void onEvent(Object value) {
      int kind = this.kind;
      StartAppActivity activity = this.activity;
      if (kind != 1) {
         if (kind != 2) {
            activity.cancelNetworkRetry();
            activity.viewModel.clearAll();
            AccountLogout.logoutAccountWithAllData(activity);
         } else {
            activity.showNetworkError();
            activity.startMainActivity(false);
         }
      } else {
         // Without a splash overlay the main screen starts at once. Otherwise the overlay gets a
         // SplashHandoff to run when it is ready.
         SplashOverlay overlay = activity.getSplashOverlay();
         if (overlay == null) {
            activity.startMainActivity(false);
         } else {
            overlay.runWhenReady(new SplashHandoff(activity, overlay));
         }
      }

   }
}
