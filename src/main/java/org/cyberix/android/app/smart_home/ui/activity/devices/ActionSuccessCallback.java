/*
 * Success callback that calls the stored DeviceLoadAction whenever onSuccess runs; the kind is
 * stored, but both branches make the same call.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import feature.settings.group.DeviceLoadAction;
import app.home2.SuccessCallback;

public final class ActionSuccessCallback implements SuccessCallback {
   public final int kind;
   public final DeviceLoadAction arg;

   public ActionSuccessCallback(DeviceLoadAction arg, int kind) {
       this.kind = kind;
       this.arg = arg;
   }

   @Override
   public final void onSuccess() {
      switch (this.kind) {
         case 0:
            this.arg.invoke();
            return;
         default:
            this.arg.invoke();
      }
   }

}
