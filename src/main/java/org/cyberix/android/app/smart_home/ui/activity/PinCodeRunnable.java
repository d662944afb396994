/*
 * Deferred PIN-screen steps for PinCodeActivity, chosen by kind. Kinds 0 and 1 move to CREATE or
 * INPUT state only while the dots view still shows four filled dots. Kind 2 finishes with result
 * 11, kind 3 shows the lockout, and any other kind clears the dots.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView;

import dots.DotsPinInteractor;
import locking.TriggerMode;

public final class PinCodeRunnable implements Runnable {
   public final int kind;
   public final PinCodeActivity activity;

   public PinCodeRunnable(PinCodeActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      PinCodeActivity activity = this.activity;
      switch(this.kind) {
      case 0:
         // A full four-digit entry restarts PIN creation
         if (((CustomDotsView)((DotsPinInteractor) activity.pinInteractor).dotsView).state == 4) {
            PinLockController controller = activity.lockoutController;
            // Clears the stored pending PIN and sets the controller mode to CREATE before the
            // screen state changes.
            controller.pendingPin = null;
            controller.mode = TriggerMode.CREATE;
            activity.setPinState(PinCodeActivity.PIN_STATE.CREATE);
         }
         break;
      case 1:
         // Same four-dot guard: a partial entry leaves the state unchanged.
         if (((CustomDotsView)((DotsPinInteractor) activity.pinInteractor).dotsView).state == 4) {
            activity.setPinState(PinCodeActivity.PIN_STATE.INPUT);
         }
         break;
      case 2:
         activity.setResult(11);
         activity.finish();
         break;
      case 3:
         activity.showLockout();
         break;
      default:
         ((DotsPinInteractor) activity.pinInteractor).resetDots();
      }

   }
}
