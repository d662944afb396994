/*
 * Runnable for StartAppActivity. Kind 0 reloads user info without first clearing
 * StringSetRegistry, unlike the retry paths. Any other kind loads the opened cloud house's user info.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class StartAppRunnable implements Runnable {
   public final int kind;
   public final StartAppActivity activity;

   public StartAppRunnable(StartAppActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         this.activity.loadUserInfo();
         break;
      default:
         this.activity.viewModel.loadUserInfoStartApp(false);
      }

   }
}
