/*
 * By index, either builds an IrVendorAdapter for the vendor fragment or hides its search bar's
 * keyboard and returns Unit; the latter needs a non-null binding.
 */
package app.ir.wizard

import app.holders.IrVendorAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import org.cyberix.android.designapi.CyberixSearchBar

class IrVendorLambda(val fragment: IRVendorFragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        when(index) {
            0 -> {
                return IrVendorAdapter(fragment)
            }

            else -> {
                (fragment.binding!!.searchBar as CyberixSearchBar).hideKeyboard()
                return Unit
            }
        }
    }
}
