/*
 * Handles clicks on IRManualGivingCommandFragment's buttons, with caseIndex choosing the button.
 * Case 0 confirms. If an IRAcFragment child is shown, it saves that child's state and then either
 * warns that power-off is not learned or posts a ClockEvent with the chosen settings. With no such
 * child, case 0 does the same as the default case. Case 1 asks before removing a combination. The
 * default case calls onConfirm in wizard mode, or else goes back and finishes the activity when
 * nothing is left to pop.
 */
package app.ir.manual

import androidx.navigation.fragment.findNavController
import app.common.snackbar.AppUtils
import app.ir.fragments.IRAcFragment
import app.ir.fragments.IrCommandAction
import app.ui.widgets.TwoButtonDialog
import utils.navigateSafe
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualGivingCommandFragment
import org.cyberix.android.app.smart_home_services.R

internal class ManualCommandClickListener(val fragment: IRManualGivingCommandFragment, val caseIndex: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (caseIndex) {
            0 -> {
                fragment.apply {
                    val fragment =
                        childFragmentManager.findFragmentByTag(fragmentTag) as? IRAcFragment

                    //region Для кондиционера проверяем, выучена ли команда выключения

                    if (fragment != null) {
                        // Saved before either branch, so the state is kept even when the warning
                        // dialog shows up instead.
                        fragment.saveLastState()

                        // An empty second element of powerOff() means no power-off command is
                        // learned. The dialog's right button then leads to learning through
                        // IrCommandAction case 0.
                        if (fragment.validAcKeys.powerOff().second.isEmpty()) {
                            fragment.cyberixDialog = TwoButtonDialog(
                                fragment.requireContext(),
                                fragment.getString(R.string.power_not_learned_title),
                                fragment.getString(R.string.power_not_learned_desc),
                                fragment.getString(R.string.cancel),
                                fragment.getString(R.string.to_learning),
                            ).apply {
                                rightClickAction = IrCommandAction(fragment, 0)
                            }
                            fragment.cyberixDialog.showDualButtons()
                        } else {
                            // A null mode or speed is sent as "AUTO", while the temperature is
                            // passed as it is.
                            fragment.findNavController().navigateSafe(
                                ToAcParamsAction(
                                    fragment.device.controllerId,
                                    fragment.device.nodeId,
                                    IRCommandsModeEnum.MODE_DEVICE,
                                    fragment.selectedMode?.name ?: "AUTO",
                                    fragment.selectedSpeed?.name ?: "AUTO",
                                    fragment.selectedTemp,
                                ),
                            )
                        }
                    } else {
                        if (commandsMode == IRCommandsModeEnum.MODE_WIZARD) {
                            onConfirm()
                        } else {
                            // popBackStack returns false when nothing could be popped, so the
                            // activity is finished with RESULT_OK instead.
                            if (!findNavController().popBackStack()) {
                                finishWithResult()
                            }
                        }
                    }//endregion
                }
            }
            1 -> {
                fragment.apply {
                    val fragment =
                        childFragmentManager.findFragmentByTag(fragmentTag) as? IRAcFragment

                    // With no AC child shown, this button does nothing.
                    if (fragment != null) {
                        fragment.cyberixDialog = TwoButtonDialog(
                            fragment.requireContext(),
                            fragment.getString(R.string.remove_combination),
                            fragment.getString(R.string.remove_combination_desc),
                            fragment.getString(R.string.cancel),
                            fragment.getString(R.string.remove),
                        ).apply {
                            rightClickAction = IrCommandAction(fragment, 1)
                        }
                        // Uses the critical button style, since the right button removes the
                        // combination through IrCommandAction case 1.
                        fragment.cyberixDialog.showCriticalButtons()
                    }
                }
            }
            else -> {
                fragment.apply {
                    if (commandsMode == IRCommandsModeEnum.MODE_WIZARD) {
                        onConfirm()
                    } else {
                        if (!findNavController().popBackStack()) {
                            finishWithResult()
                        }
                    }
                }
            }
        }
    }
}
