/*
 * Click listener that dismisses the held dialog. Both kind branches call dismiss(), so every kind
 * gives the same result. The constructor takes the dialog first, then kind.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
   public final int kind;
   public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

   public DialogDismissClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         this.dialog.dismiss();
         break;
      default:
         this.dialog.dismiss();
      }

   }
}
