/*
 * Receives the result of a vendor picker activity and shows the picked vendor in the report form.
 */
package app.support

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment

class IrVendorResultCallback(val fragment: ReportIssueFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(r: ActivityResult) {
        // A cancelled result or a missing "picked_vendor" extra leaves the form unchanged.
        if (r.resultCode == Activity.RESULT_OK) {
            r.data?.getStringExtra("picked_vendor")?.let { vendor ->
                fragment.renderer.showVendor(vendor)
            }
        }
    }
}
