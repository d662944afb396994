/*
 * Click handlers for PinCodeActivity, chosen by kind. Kind 0 asks for confirmation to exit, kind 1
 * vibrates and removes the last PIN dot, and kind 2 finishes with result 10. Any other kind builds
 * a FingerprintPrompt with PinCodeCallback kinds 2 and 3.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.app.smart_home_services.R;

import fingerprint.FingerprintPrompt;
import dots.DotsPinInteractor;
import app.ui.widgets.TwoButtonDialog;

public final class PinCodeClickListener implements View.OnClickListener {
   public final int kind;
   public final PinCodeActivity activity;

   public PinCodeClickListener(PinCodeActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      PinCodeActivity activity = this.activity;
      int isInput;
      switch(this.kind) {
      case 0:
         // isDialogShowing prevents a second exit dialog. In INPUT state the wording asks about
         // leaving the account; otherwise it asks about a plain exit.
         if (!activity.isDialogShowing) {
            if (activity.pinState == PinCodeActivity.PIN_STATE.INPUT) {
               isInput = 1;
            } else {
               isInput = 0;
            }

            TwoButtonDialog dialog = new TwoButtonDialog(activity,
                  activity.getString(isInput != 0 ? R.string.exit_from_account : R.string.exit),
                  activity.getString(isInput != 0 ? R.string.exit_description : R.string.sure_exit),
                  activity.getString(R.string.cancel), activity.getString(R.string.exit_string));
            activity.alertDialog = dialog;
            // The right button runs DeferredAction 3 on the activity, and the dialog is kept in
            // alertDialog.
            dialog.rightClickAction = new DeferredAction(3, activity);
            dialog.showCriticalButtons();
         }
         break;
      case 1:
         ApplicationSmartHome.vibrator.vibrate(2L);
         ((DotsPinInteractor) activity.pinInteractor).removeLastDot();
         break;
      case 2:
         activity.setResult(10);
         activity.finish();
         break;
      default:
         // The selector is not stored. PinCodeCallback kind 2 shows a toast for a message id, and
         // kind 3 takes onEvent's default branch, finishing with result 11.
         new FingerprintPrompt(activity, new PinCodeCallback(activity, 2), new PinCodeCallback(activity, 3));
      }

   }
}
