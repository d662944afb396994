/*
 * Button of the vendor list's frame row: reloads the brands with the filter already applied.
 */
package app.holders

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import vendors.VendorUpdater

class VendorReloadClickListener(val vendorUpdater: VendorUpdater) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = vendorUpdater as IRVendorFragment
        fragment.loadBrands(fragment.currentFilter, false)
    }
}
