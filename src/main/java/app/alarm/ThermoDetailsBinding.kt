/*
 * View binding of fragment_thermo_details_top (ThermoDetailsFragment): the device description
 * header as presenter and the thermostat control as state, as the screen reads them.
 */
package app.alarm

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home.ui.view.CyberixDeviceDetailsDescription
import org.cyberix.android.app.smart_home.ui.view.CyberixThermoRegularView

class ThermoDetailsBinding(
    @JvmField val holder: LinearLayout,
    @JvmField val presenter: CyberixDeviceDetailsDescription,
    @JvmField val state: CyberixThermoRegularView,
    @JvmField val kind: Int,
) : ViewBinding {

    override fun getRoot(): LinearLayout = holder
}
