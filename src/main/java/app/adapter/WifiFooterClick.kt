/*
 * The footer button of the Wi-Fi list (update networks): the list's step clears the shown
 * networks and scans again (PermissionCallback.onCancel, the list listener's refresh).
 * Written from ClickListener tag 10 (left out), its one creator being here.
 */
package app.adapter

import android.view.View
import app.lambda.PermissionCallback

class WifiFooterClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        (target as PermissionCallback).onCancel()
    }
}
