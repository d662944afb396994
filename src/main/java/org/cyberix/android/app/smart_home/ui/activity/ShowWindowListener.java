/*
 * Styles the dialog's window when the dialog is shown, and does nothing if there is no window.
 * qq.c_2.U is called with false, the bar colors come from the greeting background color, and
 * b0(false) is applied through the r0 controller that matches the API level.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;

import org.cyberix.android.app.smart_home_services.R;

import app.ui.window.WindowBars;

import r0.p1_2;
import r0.q1_2;
import r0.r1_2;

public final class ShowWindowListener implements DialogInterface.OnShowListener {
   public final l9.g_2 dialog;

   public ShowWindowListener(l9.g_2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Window window = this.dialog.getWindow();
      if (window != null) {
         qq.c_2.U(window, false);
         WindowBars.setColors(window, null, R.color.new_year_greeting_background, 5);
         View decorView = window.getDecorView();
         jb.c_2 keyboardController = new jb.c_2(decorView);
         // The thresholds are API 35 and 30. For example, SDK 33 uses q1_2 and SDK 29 uses p1_2.
         int sdk = Build.VERSION.SDK_INT;
         // Dark system bar icons off, using the controller matching the API level
         (sdk >= 35 ? new r1_2(window, keyboardController) : sdk >= 30 ? new q1_2(window, keyboardController) : new p1_2(window, keyboardController)).b0(false);
      }
   }
}
