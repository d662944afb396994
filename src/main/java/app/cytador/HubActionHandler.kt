/*
 * Handles a tap on a device-type entry in the add-device sheet. The action code chosen at
 * construction picks a branch. Every branch reports the tap through DeviceAlertHelper, and most
 * then open the owner's wizard for the item's type. Branch 0 sends two types to separate
 * activities, and branch 3 blocks one type with an info dialog when Matter is on but the
 * eligibility check fails.
 */
package app.cytador

import android.content.Intent
import app.ui.widgets.TwoButtonDialog
import app.ir.manual.CallbackDispatcher
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.CaptureActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceType
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceTypeItem
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R

internal class HubActionHandler(
    private val owner: WizardDeviceTypeFragment,
    private val action: Int
) : Function1<DeviceItem, Unit> {
    override fun invoke(item: DeviceItem) {
        when (action) {
            0 -> {

                // In branch 0, types 6 and 7 leave the sheet for their own activities, each
                // carrying the owner's houseId; every other type opens the wizard.
                reportAddDeviceTypeItem(owner.requireContext(), item)
                when (item.type) {
                    6 -> {
                        val intent =
                            Intent(owner.requireActivity(), ControllersWizardActivity::class.java)
                        intent.putExtra("KEY_START_TYPE", 6)
                        intent.putExtra(
                            "houseId", owner.getHouseId()
                        )
                        (owner.parentFragment as MainBottomSheet).dismiss()

                        owner.startActivityResult(intent)
                    }

                    7 -> {
                        val intent = Intent(
                            owner.requireActivity(),
                            CaptureActivity::class.java
                        )
                        intent.putExtra("houseId", owner.getHouseId())
                        owner.startActivityResult(intent)
                        (owner.parentFragment as MainBottomSheet).dismiss()
                    }

                    else -> {
                        owner.openWizard(item.type)
                    }
                }
            }

            // Actions 1, 2, 4, 5 and any unknown code all behave the same way: report the item,
            // then open the wizard for its type.
            1 -> {

                reportAddDeviceTypeItem(owner.requireContext(), item)
                owner.openWizard(item.type)
            }

            2 -> {
                reportAddDeviceTypeItem(owner.requireContext(), item)
                owner.openWizard(item.type)
            }

            3 -> {
                // Type 16 is blocked only when all three conditions hold. With Matter disabled, or
                // when isSl10Eligible returns true, it takes the normal wizard path.
                val deviceType = item.type
                // 16 is the Matter-over-Thread device type; "Matter enabled" is the local center
                // API (isSlApi), so the block holds on an SL-10 local center.
                if (SslSocketFactoryProvider.deviceSettings.isSlApi() &&
                    deviceType == 16 &&
                    !SslSocketFactoryProvider.isSl10Eligible()
                ) {
                    // The blocked case reports a fixed matter_unavailable event instead of the
                    // item itself.
                    reportAddDeviceType(owner.requireContext(), "matter_unavailable")
                    val dialog =
                        TwoButtonDialog(
                            owner.requireContext(),
                            owner.getString(R.string.matter_over_thread_unavailable),
                            owner.getString(R.string.empty),
                            owner.getString(R.string.ok)
                        )
                    // The owner keeps the single-button dialog on its subscription field. The
                    // dialog's button action is a dispatcher built with code 14 and the owner.
                    dialog.showAction = CallbackDispatcher(14, owner)
                    owner.subscription = dialog
                    dialog.showSingleButton()
                } else {
                    reportAddDeviceTypeItem(owner.requireContext(), item)
                    owner.openWizard(deviceType)
                }
            }

            4 -> {
                reportAddDeviceTypeItem(owner.requireContext(), item)
                owner.openWizard(item.type)
            }

            5 -> {
                reportAddDeviceTypeItem(owner.requireContext(), item)
                owner.openWizard(item.type)
            }

            else -> {
                reportAddDeviceTypeItem(owner.requireContext(), item)
                owner.openWizard(item.type)
            }
        }
    }
}
