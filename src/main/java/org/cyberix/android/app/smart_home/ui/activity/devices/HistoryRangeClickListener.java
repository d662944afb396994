/*
 * Click listener for the history range menu. Kinds 0, 1 and 2 set the DAY, WEEK or MONTH preset on
 * the activity and then close the popup through the DeviceSetupHelper. Any other kind closes the
 * popup and opens a date-range picker limited by BEFORE_TODAY, and the picker reports to a
 * MultiplexCallback bound to the activity.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;
import app.util.FragmentDisposable;
import app.handler.adapter.DeviceSetupHelper;
import app.support.MultiplexCallback;
import app.ui.widgets.DateRangeFilter;

public final class HistoryRangeClickListener implements View.OnClickListener {
    public final int kind;
    public final DeviceSetupHelper callback;
    public final PropertyHistoryActivity activity;

   public HistoryRangeClickListener(PropertyHistoryActivity activity, DeviceSetupHelper callback, int kind) {
       this.kind = kind;
       this.activity = activity;
       this.callback = callback;
   }

   /**
    * Fixes kind at 3, which always falls to the default branch that opens the date picker.
    */
   public HistoryRangeClickListener(DeviceSetupHelper callback, PropertyHistoryActivity activity) {
       this.kind = 3;
       this.callback = callback;
       this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0:
            this.activity.setRangePreset(HistoryRangePreset.DAY);
            this.callback.dismissPopup();
            return;
         case 1:
            this.activity.setRangePreset(HistoryRangePreset.WEEK);
            this.callback.dismissPopup();
            return;
         case 2:
            this.activity.setRangePreset(HistoryRangePreset.MONTH);
            this.callback.dismissPopup();
            return;
         default:
            // The popup is closed before the picker is built, unlike the preset branches, which
            // close it after setting the preset.
            this.callback.dismissPopup();
            FragmentDisposable picker = new FragmentDisposable(false, DateRangeFilter.BEFORE_TODAY, null, 12);
            picker.listener = new MultiplexCallback(7, this.activity);
            picker.create(this.activity, null).show(this.activity.getSupportFragmentManager(), "propertyHistoryDatePicker");
      }

   }
}
