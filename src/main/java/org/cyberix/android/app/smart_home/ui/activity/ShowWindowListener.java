/*
 * Styles the dialog's window when the dialog is shown, and does nothing if there is no window.
 * The window is laid out edge to edge, the bar colors come from the greeting background color,
 * and the status bar icons are set to light.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import org.cyberix.android.app.smart_home_services.R;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.window.WindowBars;

public final class ShowWindowListener implements DialogInterface.OnShowListener {
   public final BottomSheetDialog dialog;

   public ShowWindowListener(BottomSheetDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Window window = this.dialog.getWindow();
      if (window != null) {
         WindowCompat.setDecorFitsSystemWindows(window, false);
         WindowBars.setColors(window, null, R.color.new_year_greeting_background);
         View decorView = window.getDecorView();
         // Dark system bar icons off, using the controller matching the API level
         new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
      }
   }
}
