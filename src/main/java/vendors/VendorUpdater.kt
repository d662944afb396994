/*
 * The IR vendor screen as the vendor list's row callbacks see it: IRVendorFragment implements it,
 * and IrVendorAdapter hands it to the click callbacks that pick a brand or load more.
 */
package vendors

import org.cyberix.android.iotapi.entity.device.Brand

interface VendorUpdater {
    /** A brand row was tapped. */
    fun onBrandPicked(brand: Brand)
}
