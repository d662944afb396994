/*
 * Implements a no-argument callback whose action on the owning IRAcFragment is chosen by an
 * integer kind. The kinds cover powering off and navigating, deleting a combo, toggling power,
 * confirming power-off, and asking before removal. Kind 4 shows a confirmation dialog whose right
 * button is wired to a new instance with kind 5, which falls into the else branch and sends the
 * POWER_OFF update.
 */
package app.ir.fragments

import utils.navigateSafe
import app.common.snackbar.AppUtils
import app.ir.manual.ToSetCommand2Action2
import app.logging.Logger3
import androidx.navigation.fragment.NavHostFragment
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
import org.cyberix.android.app.smart_home_services.R

class IrCommandAction(val owner: IRAcFragment, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.viewModel.sendDeviceCommand(
                    owner.device.controllerId,
                    owner.device.nodeId,
                    "POWER_OFF"
                )
                NavHostFragment.findNavController(owner).navigateSafe(
                    ToSetCommand2Action2(owner.device.controllerId, owner.device.nodeId, IRCommandsModeEnum.MODE_DEVICE)
                )
            }
            1 -> {
                owner.comboDeleted = true
                owner.viewModel.sendDeviceUpdate(owner.device.controllerId, owner.device.nodeId, owner.getComboKey())
            }
            2 -> {
                owner.logCardIrPower()
                // The command carries the negated state before the field flips, so the sent value
                // and the stored value match. If isTurnedOn was false, POWER is sent as true, then
                // isTurnedOn becomes true and the power value is set to true.
                owner.sendCommandValue("POWER", (!owner.isTurnedOn).toString())
                owner.isTurnedOn = !owner.isTurnedOn
                owner.setPowerValue(owner.isTurnedOn.toString())
                Logger3.instance.log("AC power: TOGGLED isTurnedOn=%b", owner.isTurnedOn)
            }
            3 -> {
                owner.saveLastState()
                owner.confirmCommand("POWER_OFF", true)
            }
            4 -> {
                val dialog = TwoButtonDialog(
                    owner.requireContext(),
                    owner.getString(R.string.remove_command_question),
                    owner.getString(R.string.remove_power_desc),
                    owner.getString(R.string.cancel),
                    owner.getString(R.string.remove)
                )
                dialog.rightClickAction = IrCommandAction(owner, 5)
                owner.cyberixDialog = dialog
                owner.cyberixDialog.showCriticalButtons()
            }
            else -> owner.viewModel.sendDeviceUpdate(owner.device.controllerId, owner.device.nodeId, "POWER_OFF")
        }
    }
}
