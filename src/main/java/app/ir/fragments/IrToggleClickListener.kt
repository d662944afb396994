/*
 * Click callback that asks the fragment to confirm the named command. The flag passed is true only
 * when value is empty, and both kinds behave the same way.
 */
package app.ir.fragments

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment

class IrToggleClickListener(
    val fragment: IRDeviceBaseFragment,
    val commandName: String,
    val value: String,
    private val kind: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (kind) {
            0 -> fragment.confirmCommand(commandName, value.isEmpty())
            else -> fragment.confirmCommand(commandName, value.isEmpty())
        }
    }

}
