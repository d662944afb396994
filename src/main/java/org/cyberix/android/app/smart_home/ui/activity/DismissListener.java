/*
 * Runs a dismiss action chosen by kind. Kinds 0 and 1 cast target to CaptureCallbacks and clear
 * its activity's isMacRequestInProgress. Any other kind casts target to SharedPreferences and
 * stores shown=true. A target of the wrong type for its kind fails with ClassCastException.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DismissListener implements DialogInterface.OnDismissListener {
   public final int kind;
   public final Object target;

   public DismissListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      switch(this.kind) {
      case 0:
         ((CaptureCallbacks)this.target).activity.isMacRequestInProgress = false;
         break;
      case 1:
         ((CaptureCallbacks)this.target).activity.isMacRequestInProgress = false;
         break;
      default:
         ((SharedPreferences)this.target).edit().putBoolean("shown", true).apply();
      }

   }
}
