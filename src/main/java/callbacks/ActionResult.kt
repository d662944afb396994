/*
 * The result of the support ticket's photo picker (kind 18, the one this code creates): the picked
 * photo's Uri, or null when the picker was closed, goes to the report screen.
 */
package callbacks

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment

class ActionResult(val kind: Int, val target: Any?) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        (target as ReportIssueFragment).onPhotoPicked(result as Uri?)
    }
}
