/*
 * Routes the screen's button clicks by clickSource: 0 and 1 trigger the presenter's startScan2,
 * and any other value opens this app's system details settings page through the host.
 */
package feature.camera.wifi

import android.content.Intent
import android.net.Uri
import android.view.View

class WifiButtonClickListener(
    private val owner: WifiListView2,
    private val clickSource: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickSource) {
            0 -> owner.presenter.startScan2()
            1 -> owner.presenter.startScan2()
            else -> {
                val host = owner.host
                val helper = owner.wifiHelper
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", helper.context.packageName, null))
                host.startActivity(intent)
            }
        }
    }
}
