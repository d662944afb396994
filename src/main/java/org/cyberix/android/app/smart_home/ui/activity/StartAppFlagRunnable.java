/*
 * Runnable that passes its stored flag to StartAppActivity. Kind 0 re-switches the house; any
 * other kind opens the fallback house. The constructor takes activity, flag, kind.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class StartAppFlagRunnable implements Runnable {
   public final int kind;
   public final StartAppActivity activity;
   public final boolean flag;

   public StartAppFlagRunnable(StartAppActivity activity, boolean flag, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         this.activity.reswitchHouse(this.flag);
         break;
      default:
         this.activity.openFallbackHouse(this.flag);
      }

   }
}
