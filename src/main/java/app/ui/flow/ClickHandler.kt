/*
 * Routes clicks from many screens through one View.OnClickListener: kind picks a branch in onClick
 * and target is cast to the type that branch expects, so each kind must be paired with a target of
 * the right type or the cast throws ClassCastException. Most branches call a private handler that
 * reads and writes state kept on the target fragment, sheet or holder, such as selected ids and
 * open dialogs. Several handlers start work elsewhere by handing the target to callback objects or
 * view-model requests, and two of them set a busy flag first so repeated taps during that work do
 * nothing.
 */
package app.ui.flow

import adapters.ActionWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.auth3.DialogConfirmAction
import app.camera4.CameraViewHolder
import app.cytador.HousePickBottomSheet
import app.cytador.WizardMainFragment
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.ir.manual.CallbackDispatcher
import app.ir.manual.IRManualSetCommand1FragmentArgs
import app.ir.manual.UiCallback
import app.ir.wizard.IRWizardBaseFragment
import app.session.AppNavigator
import app.ui.widgets.TwoButtonDialog
import callbacks.CallbackAdapter
import dialogs.DialogAction
import feature.settings.group.ChooseDevicesFragment
import feature.settings.group.ControllerRenameFragment
import feature.settings.group.GroupCreationAction
import feature.settings.group.GroupCreationFragment
import feature.settings.group.GroupDevicePickerFragment
import feature.settings.group.RoomSummaryAction
import feature.settings.group.RoomSummaryFragment
import app.camera3.ActionAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualACParamsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualSetCommand1Fragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRHubSelectionFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerRemoteSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.RemoteAccessScreen
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerServicesActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixBottomSheet
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.auth.ui.captcha.ForgotAuthFragment
import org.cyberix.android.feature.auth.ui.captcha.RegProcessAuthFragment
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode
import validation.ValidationCallback

/**
 * Click listener that runs the action selected by [kind] on [target].
 */
class ClickHandler(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0 to 17 each have a branch; any other value, negative ones included, falls to the
        // last branch and needs a RemoteAccessScreen whose owner is a LocalServerRemoteSettingsActivity.
        when (kind) {
            0 -> (target as CaptchaFragment).refreshCaptcha()
            1 -> onForgot()
            2 -> onRegProcess()
            3 -> onSendAC()
            4 -> onSendIr()
            5 -> onItem()
            6 -> onHubItem()
            7 -> onRenameController()
            8 -> onCreate()
            9 -> onConfirmSelection()
            10 -> (target as CallbackDispatcher).invoke()
            11 -> onDevicesSelected()
            12 -> (target as UiCallback).invoke(v)
            13 -> onSaveRoom()
            14 -> onNext()
            15 -> onIssue()
            // The last three branches reach an activity through the target's owner, so both the
            // target and its owner must have the expected types.
            16 -> ((target as ControllerHelper).owner as LocalCenterListActivity).openLocalCenters()
            17 -> ((target as RemoteControlAdapter).owner as LocalServerServicesActivity).finish()
            else -> ((target as RemoteAccessScreen).owner as LocalServerRemoteSettingsActivity).finish()
        }
    }

    private fun onForgot() {
        val f = target as ForgotAuthFragment
        // Passes the authSocialNetworksFragment destination id to the fragment's navController
        // with both remaining arguments null.
        f.navController.o(R.id.authSocialNetworksFragment, null, null)
    }

    private fun onRegProcess() {
        val f = target as RegProcessAuthFragment
        val h = f.authScreensHost
        // The auth host's navigator must be an AppNavigator, and the fragment's m0 value is what
        // goToLogin receives.
        val fo = h.navigator as AppNavigator
        fo.goToLogin(f.m0())
    }

    private fun onSendAC() {
        val fragment = target as IRManualACParamsFragment
        (fragment.binding.storeProducer as CyberixButton).showLoading()
        // Shows loading on the send button, then sends one command made of the current mode, speed
        // and temperature joined by underscores; for mode cool, speed 2 and temperature 24 the
        // command text is cool_2_24.
        fragment.devicesViewModel.sendDeviceCommand(
            deviceId = fragment.obnoVoId,
            commandName = fragment.irDeviceNodeId,
            command = "${fragment.mode}_${fragment.speed}_${fragment.temperature}"
        )
    }

    private fun onSendIr() {
        val fragment = target as IRManualSetCommand1Fragment
        (fragment.binding.storeProducer as CyberixButton).showLoading()
        // Controller and node ids are read from the navigation arguments on every tap, and the
        // command is whatever text the chips input holds at that moment.
        fragment.devicesViewModel.sendDeviceCommand(
            IRManualSetCommand1FragmentArgs.fromBundle(fragment.n0()).obnoVoId,
            IRManualSetCommand1FragmentArgs.fromBundle(fragment.n0()).irDeviceNodeId,
            (fragment.binding.extrasProducer as CyberixTextInputWithChipsLayout).textFromEdit
        )
    }

    private fun onItem() {
        val u = (target as CameraViewHolder).item
        // Flips the trailing checkbox of the bound item: a checked item becomes unchecked and the
        // reverse.
        AppHelper.setTrailingCheckboxChecked(u, !AppHelper.isTrailingCheckboxChecked(u))
    }

    private fun onHubItem() {
        val m: IRWizardBaseFragment = target as IRHubSelectionFragment
        val requestCode: Int = IRHubSelectionFragment.DEFAULT_REQUEST_CODE
        // Advances the IR wizard through navigateToNextAction declared on the base type.
        m.navigateToNextAction()
    }

    private fun onRenameController() {
        val fragment = target as ControllerRenameFragment
        // The typed title goes out under the key controller_title with controller_rename_result as
        // the result key; whatever reads it must use the same two strings. The enclosing sheet is
        // touched only when y is an CyberixBottomSheet.
        fragment.m0().P().g0(bundleOf("controller_title" to fragment.binding.input.text), "controller_rename_result")
        (fragment.y as? CyberixBottomSheet)?.A0()
    }

    private fun onCreate() {
        val g = target as GroupCreationFragment
        // The creating flag is set before any work, so taps that arrive while it is true do
        // nothing; this method never clears it.
        if (!g.creating) {
            g.creating = true
            // When isVoiceAvailable is true the title is first checked remotely, with UiCallback
            // kind 4 on success and GroupCreationAction kind 2 on error; otherwise the group is
            // created at once with no check.
            if ((g.host.closeAction.value as HomeViewModel).isVoiceAvailable()) {
                (g.binding.storeProducer as CyberixButton).showLoading()
                // The house id comes from the host's g bundle; a missing bundle or key sends an
                // empty string.
                val t = g.titleText
                val onSuccess = UiCallback(4, g)
                val onError = GroupCreationAction(g, 2)
                (g.host.closeAction.value as HomeViewModel).requestValidation(
                    ClientMode.ACTIVE,
                    "device_group_title",
                    t,
                    ValidationType.GROUP_TITLE,
                    g.host.g?.getString("house_id") ?: "",
                    CallbackAdapter(13, onSuccess),
                    ActionAdapter(16, onError)
                )
            } else {
                g.createGroup()
            }
        }
    }

    private fun onConfirmSelection() {
        val p = target as GroupDevicePickerFragment
        // Does nothing while the picker is closing or detached from its host.
        if (!p.closing && p.host != null) {
            // Only an existing group left with no selected devices asks first; a new group with no
            // devices goes straight to confirmSelection.
            if (p.currentGroup != null && p.selectedDevices.isEmpty()) {
                // Removing the last device needs a confirmation first
                val shown = p.lastDeviceDialog
                // A second tap while the dialog is open returns without stacking another dialog.
                if (shown != null && shown.isShowing()) {
                    return
                }
                val context = p.requireContext()
                val title = p.getString(R.string.feature_settings_group_settings_last_device_title)
                val text = p.getString(R.string.feature_settings_group_settings_picker_last_device_text)
                val cancel = p.getString(R.string.feature_settings_group_settings_cancel)
                val delete = p.getString(R.string.delete_string)
                val dialog = TwoButtonDialog(context, title, text, cancel, delete, 224)
                dialog.onNegativeClick = DialogAction(dialog, 17)
                dialog.onPositiveClick = DialogConfirmAction(dialog, 9, p)
                // Storing the dialog lets the check above find it on the next tap.
                p.lastDeviceDialog = dialog
                dialog.show()
                return
            }
            // Reached when at least one device stays selected or no group exists yet.
            p.confirmSelection()
        }
    }

    private fun onDevicesSelected() {
        val d = target as ChooseDevicesFragment
        // confirmed is set before the following calls, so they already see the choice as
        // confirmed.
        d.confirmed = true
        (d.y as CyberixBottomSheet).A0()
        d.updateParentSelection()
    }

    private fun onSaveRoom() {
        val r = target as RoomSummaryFragment
        if (!r.saving) {
            // The saving flag makes later taps do nothing; it is set before branching and is not
            // cleared here.
            r.saving = true
            // When the parent sheet needs no validation, the room is closed at once.
            if (r.parentSheet().needsValidation()) {
                val hasRoom = r.room != null
                val title = r.currentTitle()
                // An existing room whose title did not change needs no validation
                if (hasRoom && title == r.initialTitle) {
                    r.close()
                } else {
                    // Input is disabled while the remote check runs, so the title cannot change
                    // under it.
                    r.setInputEnabled(false)
                    val sheet = r.parentSheet()
                    val newTitle = r.currentTitle()
                    val houseId = r.houseId()
                    val onSuccess = UiCallback(9, r)
                    val onError = RoomSummaryAction(r, 0)
                    val homeViewModel = sheet.homeViewModel
                    // LOCAL mode is used only when the sheet's g bundle has local_server_room set
                    // to true; a missing bundle or key gives ACTIVE.
                    val mode = if (sheet.g?.getBoolean("local_server_room") ?: false) ClientMode.LOCAL else ClientMode.ACTIVE
                    // The callback carries both the sheet and UiCallback kind 9 for success, while
                    // errors go through RoomSummaryAction kind 0 wrapped in ActionWrapper kind 11.
                    val callback = ValidationCallback()
                    callback.sheet = sheet
                    callback.callback = onSuccess
                    // The new title is checked as a ROOM_TITLE under the field name group_name.
                    homeViewModel.requestValidation(
                        mode,
                        "group_name",
                        newTitle,
                        ValidationType.ROOM_TITLE,
                        houseId,
                        callback,
                        ActionWrapper(11, onError)
                    )
                }
            } else {
                r.close()
            }
        }
    }

    private fun onNext() {
        val fragment = target as IRVendorFragment
        // Reloads brands with the filter already applied and false as the second argument.
        fragment.loadBrands(fragment.currentFilter, false)
    }

    private fun onIssue() {
        val h = target as HousePickBottomSheet
        val selectedId = h.selectedId
        // Does nothing until a house is chosen, or when y is not a MainBottomSheet.
        if (selectedId != null) {
            val sheet = h.y as? MainBottomSheet
            if (sheet != null) {
                // The id is stored on the sheet before WizardMainFragment is built from
                // sheet.selectedId, so the new fragment gets this choice.
                sheet.selectedId = selectedId
                val transaction = j1.a_2(sheet.B())
                // The id of the container view from the sheet's binding is where the transaction
                // places the new fragment.
                val id = (sheet.vb.container as FrameLayout).id
                transaction.m(id, WizardMainFragment(sheet.calledFrom, sheet.selectedId), null)
                transaction.h()
                sheet.refreshLayout()
            }
        }
    }
}
