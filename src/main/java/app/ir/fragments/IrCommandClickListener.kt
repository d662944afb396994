/*
 * Click callback that sends the named command through the fragment. Both kinds make the same call,
 * so kind does not change the result.
 */
package app.ir.fragments

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment

class IrCommandClickListener(
    val fragment: IRDeviceBaseFragment,
    val commandName: String,
    private val kind: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (kind) {
            0 -> fragment.sendCommand(commandName)
            else -> fragment.sendCommand(commandName)
        }
    }

}
