/*
 * Button of the vendor list's show-more row: requests the next page of brands, from the offset the
 * last page gave, with the current search text.
 */
package app.holders

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import vendors.VendorUpdater

class VendorReloadClickListener(val vendorUpdater: VendorUpdater) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = vendorUpdater as IRVendorFragment
        fragment.getHubBrandsRequest(fragment.nextOffset, false)
    }
}
