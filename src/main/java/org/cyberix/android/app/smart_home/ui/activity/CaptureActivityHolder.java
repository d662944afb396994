/*
 * Holds a CaptureActivity reference and nothing else; it has no behaviour of its own.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class CaptureActivityHolder {
   public final CaptureActivity activity;

   public CaptureActivityHolder(CaptureActivity activity) {
      this.activity = activity;
   }
}
