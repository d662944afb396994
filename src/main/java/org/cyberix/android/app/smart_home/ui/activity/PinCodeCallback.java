/*
 * Callbacks for PinCodeActivity. accept ignores both kind and its argument and acts as a
 * PIN-lockout timer tick: it shows the seconds left and, once the lockout ends, clears it and
 * returns to PIN input. onEvent picks by kind. Kind 1 logs out with result 401. Kind 2 shows a
 * message resource as a toast and, when creating touch id, also finishes with result 12. Other
 * kinds finish with result 11.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import org.cyberix.android.app.smart_home_services.R;

import dots.DotsPinInteractor;
import app.home2.AccountLogout;
import app.events.ActivityEventCallback;
import io.reactivex.disposables.Disposable;

public final class PinCodeCallback implements io.reactivex.functions.Consumer, ActivityEventCallback {
   public final int kind;
   public final PinCodeActivity activity;

   public PinCodeCallback(PinCodeActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      PinCodeActivity activity = this.activity;
      PinLockController controller = activity.lockoutController;
      // The current time is passed to remainingSeconds in whole seconds.
      long nowSeconds = System.currentTimeMillis() / 1000L;
      int remaining = controller.data.remainingSeconds(nowSeconds);
      TextView timeoutView = activity.timeoutTimeView;
      timeoutView.setText(activity.getString(R.string.pin_lockout_retry, new Object[]{String.valueOf(remaining)}));
      // At zero or below, the lockout is cleared both in memory and in the stored
      // pin_code_timeout. The timer subscription is then disposed so the ticks stop.
      if (remaining <= 0) {
         activity.lockoutController.data.data = null;
         ((SharedPreferences)activity.preferencesHolder.getStore().getPreferences()).edit().putInt("pin_code_timeout", 0).apply();
         Disposable timerSubscription = activity.timerSubscription;
         if (timerSubscription != null) {
            timerSubscription.dispose();
         }

         ((DotsPinInteractor) activity.pinInteractor).resetDots();
         activity.setPinState(PinCodeActivity.PIN_STATE.INPUT);
      }

   }

   @Override
   public void onEvent(Object value) {
      int kind = this.kind;
      PinCodeActivity activity = this.activity;
      if (kind != 1) {
         if (kind != 2) {
            activity.setResult(11);
            activity.finish();
         } else {
            // value must be an Integer string resource id; it is unboxed for the toast.
            Integer messageRes = (Integer)value;
            if (activity.getIntent().getBooleanExtra("create_touch_id", false)) {
               int message = messageRes;
               Toast.makeText(activity.getApplicationContext(), message, 1).show();
               activity.setResult(12);
               activity.finish();
            } else {
               int message = messageRes;
               Toast.makeText(activity.getApplicationContext(), message, 1).show();
            }
         }
      } else {
         Object[] args = new Object[0];
         timber.log.Timber.d("performLogout", args);
         activity.setResult(401);
         activity.lockStartLogged = true;
         AccountLogout.logoutAccountWithAllData(activity);
         activity.finish();
      }

   }
}
