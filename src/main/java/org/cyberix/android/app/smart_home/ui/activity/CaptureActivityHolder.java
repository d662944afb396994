/*
 * The scanner screen's camera permission listener (TedPermission): granted resumes the scanner,
 * denied closes the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class CaptureActivityHolder implements com.gun0912.tedpermission.PermissionListener {
   public final CaptureActivity activity;

   public CaptureActivityHolder(CaptureActivity activity) {
      this.activity = activity;
   }

   /** The camera may be used: the scanner starts (again) at once. */
   @Override
   public void onPermissionGranted() {
      if (activity.barcodeView != null) {
         activity.barcodeView.resume();
      }
   }

   /** No camera, no scan: the screen closes with no result. */
   @Override
   public void onPermissionDenied(java.util.List<String> deniedPermissions) {
      activity.setResult(android.app.Activity.RESULT_CANCELED);
      activity.finish();
   }
}
