/*
 * Routes clicks from many screens through one listener object. The integer code picks a branch,
 * and that branch casts the stored target to the one type it expects. The branch then reads the
 * target's views or fields and passes the values to a parent fragment, a view model, a dialog or a
 * new activity. The first cast is unchecked, so pairing a code with a target of another type
 * throws ClassCastException on the first click. Casts to parent fragments are mostly safe casts,
 * so a missing host silently skips that step. Several branches end by refreshing a parent
 * DialogResultHost.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.auth.password.AuthBaseFragment
import app.alarm.AlarmDeviceFragment
import app.alarm.DeviceSectionContext
import app.alarm.IrExpandBaseInfoFragment
import app.alarm.IrHubFragment
import app.session.AppNavigator
import app.session.UiStateUpdater
import app.scripts.ui.ScriptConditionActions
import app.scripts.ui.ScriptFragmentRunnable
import controls.HoldButtonController
import app.cytador.HousesBottomSheet
import app.ir.fragments.IrActionsFragment
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
import org.cyberix.android.app.smart_home.ui.view.color_picker.ColorPickerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import app.auth.password.AuthScreensHostOwner
import org.cyberix.android.feature.auth.ui.ConnectionErrorFragment
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.ui.auth.SerialNumberInputFragment
import app.common.snackbar.AppUtils as Utils
import messages.makeSnackbar
import widgets.DialogResultHost
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog

// Shared click listener: [action] selects which handler runs against [target].
class DeviceClickDispatcher(val action: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes 0 through 28 (but 12, 13 and 23) have their own branches. Every other value,
        // including negative ones, falls to the final branch and is treated as a
        // ConnectionErrorFragment.
        when (action) {
            0 -> {
                (target as ChooseDeviceClassActivity).finish()
            }

            // The form sits two levels up, as the grandparent fragment, and the dialog host is the
            // direct parent. The host is refreshed even when no form is found, so the picker still
            // closes if the hierarchy differs.
            1 -> {
                (target as ChooseTimeFragment).let { frag ->
                    (frag.parentFragment?.parentFragment as? ReminderFormFragment)?.let { form ->
                        val period = frag.binding.picker.time
                        // The picked time is stored on the form first. The form's hint then shows
                        // that time as text, and updateSaveButton runs last, after both changes.
                        form.selectedTime = period
                        form.binding!!.time.setHint(period.toString())
                        form.updateSaveButton()
                    }
                    (frag.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            2 -> {
                (target as ColorPickerBottomSheetFragment).let { frag ->
                    (frag.parentFragment?.parentFragment as? IndexChangeListener)?.let {
                        // The sheet's presenter view must be a ColorPickerView. Its current color
                        // is handed to the grandparent's onIndexChanged, and the direct parent
                        // host is then refreshed.
                        val color = (frag.binding!!.presenter as ColorPickerView).color
                        it.onIndexChanged(color)
                    }
                    (frag.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            3 -> {
                (target as DeviceIconSettingsFragment).let { frag ->
                    frag.device?.settings?.iconName = frag.selectedIcon?.iconName
                    frag.device?.let { (frag.binding.saveAction as CyberixButton).showLoading() }
                    // The chosen icon name is written into the device settings before the remote
                    // update, so the update sends the new name. When the device is null, no
                    // request is sent and the save button is not switched to its
                    // loading state. UiStateUpdater with code 3 is given the fragment to receive
                    // the update's result.
                    frag.device?.let { dev ->
                        frag.viewModel.updateDeviceRemote(
                            dev, true, false, frag.requireActivity() as? SmartHomeBaseActivity, UiStateUpdater(3, frag),
                        )
                    }
                }
            }

            4 -> {
                (target as DevicePhrasesBottomSheet).submit()
            }

            // A null powerState leaves the branch at once, so nothing is shown or sent until a
            // state has been chosen.
            5 -> {
                (target as PowerOnStatusFragment).let { frag ->
                    val state = frag.powerState ?: return@let
                    // With an empty property id there is nothing to address, so only an error
                    // snackbar is shown. It is placed at the bottom edge and anchored to the
                    // footer button.
                    if (frag.propertyId.isEmpty()) {
                        Utils.makeSnackbar(
                            frag.binding!!.root,
                            frag.getString(R.string.error),
                            -1,
                            null,
                            Orientation.HORIZONTAL,
                            null,
                            SnackbarMargins(0, 0, 0, frag.defaultTimeout),
                            Edge.BOTTOM,
                            frag.binding!!.saveSettingsButton,
                            true
                        ).show()
                    } else {
                        // The button shows loading and the timeout is scheduled before the send
                        // call, so a reply that never arrives is still bounded.
                        // DeviceActionRunnable with code 2 receives the result together with the
                        // state that was sent.
                        frag.binding!!.saveSettingsButton.showLoading()
                        frag.scheduleTimeout()
                        DeviceViewModel.sendDevicePropertyValue(
                            frag.device!!.controllerId,
                            frag.device?.nodeId,
                            frag.propertyId,
                            DevicePropertyValue(state),
                            DeviceActionRunnable(frag, 2, state)
                        )
                    }
                }
            }

            6 -> {
                (target as () -> Unit).invoke()
            }

            7 -> {
                (target as RepeatDaysBottomSheet).let { sheet ->
                    val selected = WeekDays.DAYS_OF_WEEK
                        .filter { it in sheet.selectedDays }
                        .map { it.name }
                    // Days come out in DAYS_OF_WEEK order, not in the order they were tapped,
                    // because the filter walks the fixed list. For example, if that list runs
                    // Monday to Sunday, tapping Friday and then Monday yields Monday first. The
                    // names go into an ArrayList under "notify_repeat_days", and
                    // "notify_repeat_result" is passed alongside them.
                    sheet.requireParentFragment().parentFragmentManager.setFragmentResult(
                        "notify_repeat_result",
                        bundleOf("notify_repeat_days" to ArrayList(selected))
                    )
                    (sheet.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            // A holder whose item is null ignores the click. Otherwise the script is passed to the
            // holder's listener.
            8 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewHolder).let { vh ->
                    vh.item?.let { script ->
                        (vh.callback.entries as org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemListener).onItemSelected(script)
                    }
                }
            }

            // The item is read from the adapter at the holder's position. The callback is
            // nullable, and when it is missing the click does nothing.
            9 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewHolder2).let { vh ->
                    val callback = vh.adapter.listener as org.cyberix.android.app.smart_home.ui.activity.scripts.OnSelectListener?
                    callback?.onSelect(vh.adapter.items[vh.position] as org.cyberix.android.app.smart_home.ui.activity.scripts.ContentWrapper)
                }
            }

            // Clicks on a row that is not selectable are ignored.
            10 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.PropertyViewHolder).let { vh ->
                    if (vh.enabled) {
                        vh.adapter.callback.onPropertySelected(vh.property)
                    }
                }
            }

            // In radio mode the adapter first records this property as selected. The listener is
            // notified in both modes.
            11 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.PropertyRadioViewHolder).let { vh ->
                    if (vh.withRadio) {
                        vh.adapter.selected = vh.property
                    }
                    vh.adapter.callback.onPropertySelected(vh.property)
                }
            }

            14 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptDeleteBottomSheet).let {
                    (it.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            // The holder's current adapterPosition is passed with its owner, so the index reflects
            // the row's position at click time.
            15 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.IrCommandViewHolder).let { vh ->
                    org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptIrCommandsAdapter.selectIndex(vh.owner, vh.adapterPosition)
                }
            }

            // The holder's own onClick is called with its rootView rather than with the view that
            // was clicked.
            16 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptCardViewHolder).let { vh ->
                    vh.onClick(vh.rootView)
                }
            }

            // Every branch below ends in a return or in a single openAddCondition call, so at most
            // one action runs per click. A null conditionsState makes the click do nothing.
            17 -> {
                (target as org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionsViewHolder).let { vh ->
                    val presenter = vh.presenter
                    val listener = presenter.listener as ScriptConditionActions
                    val state = vh.conditionsState ?: return@let
                    if (state.enabled) {
                        // An enabled state with a runnable in extraRef runs that runnable and
                        // stops there. An enabled state without one continues to the expanded
                        // check.
                        val runnable = presenter.extraRef as ScriptFragmentRunnable?
                        if (runnable != null) {
                            runnable.run()
                            return@let
                        }
                    }
                    // The index written before opening depends on the state. Expanded writes -2. A
                    // level of zero or above is copied as it is, so level 3 gives 3. A negative
                    // level writes -1, so level -5 gives -1.
                    if (state.expanded) {
                        listener.fragment.viewModel.selectedConditionIndex = -2
                        listener.openAddCondition()
                    } else {
                        val idx = state.level
                        if (idx >= 0) {
                            listener.fragment.viewModel.selectedConditionIndex = if (idx >= 0) idx else -1
                            listener.openAddCondition()
                        } else {
                            listener.fragment.viewModel.selectedConditionIndex = -1
                            listener.openAddCondition()
                        }
                    }
                }
            }

            // The callback runs only while isHeld is false.
            18 -> {
                (target as HoldButtonController).let { ctrl ->
                    if (!ctrl.isHeld) ctrl.callback.invoke()
                }
            }

            19 -> {
                (target as DeviceSectionContext).openButtonScripts.invoke()
            }

            20 -> {
                (target as AlarmDeviceFragment).let { frag ->
                    val dialog = TwoButtonDialog(
                        context = frag.requireContext(),
                        title = frag.getString(R.string.voice_control_unavailable),
                        summary = frag.getString(R.string.summary_voice_unavailable_description),
                        leftButtonText = frag.getString(R.string.ok_string_2)
                    )
                    // The dialog is stored in frag.subscription before it is shown with a single
                    // button. Its action dismisses that dialog.
                    dialog.showAction = { frag.subscription?.dismiss() }
                    frag.subscription = dialog
                    dialog.showSingleButton()
                }
            }

            21 -> {
                (target as IrHubFragment).let { frag ->
                    val device = frag.hubDevice
                    // An inactive hub only gets an error snackbar, and the wizard is not opened.
                    if (!device.isActive()) {
                        Utils.makeSnackbar(
                            frag.binding!!.root,
                            frag.getString(R.string.error_ir_unavailable),
                            -1,
                            null,
                            Orientation.HORIZONTAL,
                            null,
                            SnackbarMargins(0, 0, 0, 12),
                            Edge.BOTTOM,
                            null,
                            true,
                        ).show()
                    } else {
                        // The add-device start is reported before the wizard activity is launched.
                        reportAddDeviceStart(frag.requireContext())
                        val intent = android.content.Intent(frag.requireActivity(), IRWizardActivity::class.java)
                        intent.putExtra("obnoVoAvailable", true)
                        // For an IRC_HUB device the controllerId is sent; for any other class the
                        // deviceId is sent instead.
                        val controllerId = if (device.isClassType(EDeviceClassType.IRC_HUB)) device.controllerId else device.id
                        intent.putExtra("obnoVoId", controllerId)
                        // The promote flag is true only for an IRC-class device that is not an
                        // MQTT proxy.
                        val needPromote = device.isClassType(EDeviceClassType.IRC) && !device.isMqttProxy
                        intent.putExtra("irNeedPromote", needPromote)
                        frag.startActivity(intent)
                    }
                }
            }

            22 -> {
                (target as IrExpandBaseInfoFragment).let {
                    (it.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            // Codes 24 and 25 behave the same: both run the target, the IR screens' back step.
            24 -> {
                (target as Runnable).run()
            }

            25 -> {
                (target as Runnable).run()
            }

            26 -> {
                (target as IrActionsFragment).let { frag ->
                    if (!frag.isDeviceOnline()) {
                        // The dialog is stored in frag.cyberixDialog, which onPause dismisses, and
                        // shown with its single button, which closes it.
                        val dialog = TwoButtonDialog(
                            context = frag.requireContext(),
                            title = frag.getString(R.string.device_unavailable2),
                            summary = frag.getString(R.string.device_unavailable_description),
                            leftButtonText = frag.getString(R.string.ok)
                        )
                        dialog.showAction = { dialog.dismiss() }
                        frag.cyberixDialog = dialog
                        dialog.showSingleButton()
                    } else {
                        val arguments = frag.requireArguments()
                        // A card-hosted screen opens IRDevicesActivity with the ids copied from
                        // the arguments. orEmpty turns a missing string into an empty one, so the
                        // extras are never null.
                        if (arguments.getBoolean("irHostedInCard", false)) {
                            val ctx = frag.requireContext()
                            val intent = android.content.Intent(ctx, IRDevicesActivity::class.java).apply {
                                putExtra("irDeviceNodeId", arguments.getString("irDeviceNodeId").orEmpty())
                                putExtra("obnoVoId", arguments.getString("obnoVoId").orEmpty())
                                putExtra("irGivingCommandManual", false)
                                putExtra("irDeviceType", arguments.getString("irDeviceType").orEmpty())
                            }
                            ctx.startActivity(intent)
                        } else {
                            // The mode is added into the fragment's own arguments bundle in place,
                            // and that same bundle is then passed to the destination. An inclusive
                            // popUpTo on the same destination, together with single-top, keeps at
                            // most one copy of it on the back stack.
                            arguments.putSerializable("irCommandsMode", IRCommandsModeEnum.MODE_DEVICE)
                            frag.findNavController().navigate(
                                R.id.IRManualLearnedCommandsFragment, arguments,
                                NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setPopUpTo(R.id.IRManualLearnedCommandsFragment, true)
                                    .build()
                            )
                        }
                    }
                }
            }

            // The typed text goes to the result listener when one is set, and the parent host is
            // refreshed in either case.
            27 -> {
                (target as SerialNumberInputFragment).let { frag ->
                    frag.resultListener?.onEvent(frag.binding!!.secondaryView.text)
                    (frag.parentFragment as? DialogResultHost)?.refresh()
                }
            }

            28 -> {
                (target as AuthBaseFragment).requireNavController().navigateUp()
            }

            else -> {
                (target as ConnectionErrorFragment).let { frag ->
                    val owner = frag.requireActivity().application as AuthScreensHostOwner
                    // The application must be an ApplicationSmartHome, or the cast throws before
                    // the login screen opens.
                    val nav: AppNavigator = (owner as ApplicationSmartHome).appComponent.navigator
                    nav.goToLogin(frag.requireActivity())
                }
            }
        }
    }
}
