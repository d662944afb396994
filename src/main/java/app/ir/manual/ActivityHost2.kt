/*
 * Routes one callback type to fourteen numbered screen reactions plus a fallback, chosen by the
 * kind fixed at construction. Each branch casts captured to the fragment, holder, bottom sheet or
 * activity it serves, and casts value to what that screen emits: a Boolean, a login state, a title
 * validation, a position or a Resource. It then updates buttons, banners, dialogs, navigation or
 * view-model commands and returns Unit. Instances keep no state between calls, and captured is
 * only read. A kind paired with the wrong captured or value type fails with ClassCastException at
 * the first cast.
 */
package app.ir.manual

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import bindings.FormBinding
import callbacks.ConfirmCallback
import callbacks.DismissCallback
import dialogs.DialogDismissAction
import errors.ErrorHandler
import externalauth.SignInFailure
import externalauth.SignInIdle
import externalauth.SignInResult
import externalauth.SignInSuccess
import groups.GroupAction
import handlers.SuccessHandler
import app.helpers.AppHelper
import houses.RoomSelectionFragment
import app.cytador.HubPickBottomSheet
import app.camera3.RoomPickerHolder
import app.ui.binding.MultiLayoutBinding
import localauth.LocalLoginFailure
import localauth.LocalLoginIdle
import localauth.LocalLoginLoading
import localauth.LocalLoginState
import localauth.LocalLoginSuccess
import logging.Logger3
import navigation.AuthNavigator
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualSetCommand1Fragment
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerRemoteSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.localcenter.LocalLoginAuthFragment
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import prompts.DialogAction
import results.ResultObserver
import rooms.DeviceGroupFragment
import rooms.DeviceItemHolder
import rooms.DeviceListFragment
import rooms.RoomTitleFragment
import rooms.TitleDialogCallback
import rooms.TitleEditFragment
import sections.SectionEntry
import sections.SectionItemHolder
import app.common.screen.ValueSelector
import settings.SupportToggle
import app.common.snackbar.AppUtils
import app.resource.Resource
import steps.HubChangeAction
import app.hub.models.HouseRoom
import app.hub.models.RoomTitleNotice
import app.hub.models.RoomTitleValidation
import app.hub.models.Severity
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ColorRole
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog

/** Callback that runs one of several screen handlers, chosen by [kind], on the value it receives. */
class ActivityHost2(@JvmField val kind: Int, @JvmField val captured: Any?) : (Any?) -> Any? {
    /**
     * Every branch returns Unit, so the declared Any? result carries no information. Casts happen
     * per branch, and kind 8 never reads value at all.
     */
    override fun invoke(value: Any?): Any? {
        val kind = kind
        val gone = View.GONE
        // idx starts at 0 on every call and is the only local that two branches reuse. Kind 1
        // turns it into a found-a-change flag, and kind 7 uses it as the scan position over the
        // room array.
        var idx = 0
        var match: Any? = null
        var sheet: BottomSheetFragment? = null
        val unit = Unit
        val captured = captured
        when (kind) {
            0 -> {
                // The captured fragment's binding must still exist: the !! throws if its view has
                // been destroyed. The button's enabled state simply mirrors the received Boolean.
                val self = captured as IRManualSetCommand1Fragment
                val isEnabled = value as Boolean
                val binding = self.binding!!
                (binding.button as CyberixButton).setEnabled(isEnabled)
                return unit
            }
            1 -> {
                val holder = captured as SectionItemHolder
                val checkedState = value as Boolean
                // Values that arrive while isBinding is true are dropped entirely. The item's
                // state is not updated and the save button is not recomputed.
                if (!holder.isBinding) {
                    val listener = holder.item
                    if (listener != null) {
                        listener.setState(checkedState)
                        val adapter = holder.adapter
                        val listener2 = adapter.changeListener
                        if (listener2 != null) {
                            val itemList = adapter.entries
                            // On every toggle the entries are copied to an array and scanned from
                            // the start, so the save button reflects all rows, not just the one
                            // that changed.
                            val entries = itemList.toArray()
                            val size = entries.size
                            var index = 0
                            while (index < size) {
                                val entry = entries[index]
                                index++
                                val item = entry as SectionEntry
                                val entryType = item.viewType
                                val pointItem = item.item
                                // an item whose state differs from its initial state enables saving
                                if (entryType == 1) {
                                    // Only entries of viewType 1 are compared. Their initial state
                                    // is looked up by key and cast to Boolean, so every such key
                                    // must be present in initialStates. Example: initial {k1:
                                    // true} and k1 now false gives idx 1, the scan stops, and
                                    // saving is enabled. Toggling k1 back to true leaves idx at 0
                                    // and disables saving again.
                                    if (pointItem.getState() != (adapter.initialStates[pointItem.getKey()] as Boolean)) {
                                        idx = 1
                                        break
                                    }
                                }
                            }
                            listener2.screen.saveButton.setEnabled(idx != 0)
                        }
                    }
                }
                return unit
            }
            2 -> {
                val self = captured as LocalLoginAuthFragment
                val holder2 = self.progressDialog
                val state = value as LocalLoginState
                // Loading puts the login button into its loading state. Success and failure both
                // dismiss the progress dialog first, so it is gone before navigation or the toast.
                // Only failure stops the button's loading.
                when (state) {
                    is LocalLoginLoading -> {
                        (self.vb.loginButton as CyberixButton).startLoading()
                    }
                    is LocalLoginSuccess -> {
                        holder2.value.dismiss()
                        (self.authComponent().navigator as AuthNavigator).openMainScreen(self.requireActivity())
                    }
                    is LocalLoginFailure -> {
                        holder2.value.dismiss()
                        val formErrors = self.formErrors
                        // showError reports whether the error was matched to the form. Only an
                        // unmatched error falls back to the generic cannot-login toast, with
                        // duration 0, which is Toast.LENGTH_SHORT.
                        val isMatch = formErrors.showError(state.error)
                        if (!isMatch) {
                            val context = self.requireContext()
                            val res = R.string.error_cant_login
                            Toast.makeText(context, res, 0).show()
                        }
                        (self.vb.loginButton as CyberixButton).stopLoading()
                    }
                    is LocalLoginIdle -> {
                    }
                    else -> {
                        // Any LocalLoginState value other than the four listed reaches this branch
                        // and throws.
                        throw NoWhenBranchMatchedException()
                    }
                }
                return unit
            }
            3 -> {
                val objs2 = arrayOfNulls<Any>(1)
                val holder3 = captured as GroupAction
                val throwable = value as Throwable
                val logger = Logger3.tree
                objs2[0] = holder3.name
                // The group's name fills the %s of the message, and the received Throwable is
                // attached to the log entry. Nothing is shown to the user.
                logger.error(throwable, "group %s action failed", *objs2)
                return unit
            }
            4 -> {
                val self = captured as TitleEditFragment
                val data = value as RoomTitleValidation
                val binding4 = self.binding
                // The result is applied only while the binding exists and the title input is
                // attached to a window. A validation that arrives after the view is gone is
                // dropped.
                if (binding4 != null && (binding4.titleInput as CyberixEditTextInput).isAttachedToWindow) {
                    // Errors take precedence over warnings, and only the first message of the
                    // chosen list is used. Example: errors empty and warnings ["w1","w2"] give a
                    // WARNING notice with text "w1". Errors ["e1"] give a CRITICAL notice "e1"
                    // whatever the warnings hold.
                    val warnings = data.warnings
                    val errors = data.errors
                    val reason: RoomTitleNotice?
                    if (!errors.isEmpty()) {
                        val text = errors.first() as String
                        reason = RoomTitleNotice(Severity.CRITICAL, text)
                    } else if (!warnings.isEmpty()) {
                        val text2 = warnings.first() as String
                        reason = RoomTitleNotice(Severity.WARNING, text2)
                    } else {
                        reason = null
                    }
                    // With no notice, the error flag, the input error and the banner are all
                    // cleared before onTitleValid runs.
                    if (reason == null) {
                        self.hasTitleError = false
                        (self.requireBinding().titleInput as CyberixEditTextInput).setError(null)
                        (self.requireBinding().warningBanner as CyberixBanner).visibility = gone
                        self.onTitleValid()
                    } else {
                        val message = reason.message
                        // Any notice ends the save attempt: isSaving is reset and the save button
                        // stops loading, whichever the severity.
                        self.isSaving = false
                        (self.requireBinding().saveButton as CyberixButton).stopLoading()
                        if (reason.severity == Severity.WARNING) {
                            (self.requireBinding().warningBanner as CyberixBanner).visibility = View.VISIBLE
                            (self.requireBinding().warningBanner as CyberixBanner).setBody(message)
                            val iconRes = R.drawable.ic_symbol_triangle_exclamation
                            (self.requireBinding().warningBanner as CyberixBanner).setIconResource(iconRes)
                            val style = ColorRole.WARNING
                            (self.requireBinding().warningBanner as CyberixBanner).setIconColorStyle(style)
                            val title = reason.message
                            // The confirmation dialog is built only while the fragment is added,
                            // its activity is neither finishing nor destroyed, and no earlier
                            // warning dialog is still showing. Repeated warnings therefore do not
                            // stack dialogs, and no dialog is shown on a dying activity, which
                            // Android rejects.
                            if (self.isAdded) {
                                val attached = self.activity
                                if (attached != null && !attached.isFinishing && !attached.isDestroyed) {
                                    val prefs = self.warningDialog
                                    if (prefs == null || !prefs.isShowing()) {
                                        val dlg = TwoButtonDialog(self.requireContext(), self.getString(R.string.warning_invalid_title_for_voice_control), title, self.getString(R.string.save_anyway), self.getString(R.string.change_title), 224)
                                        // The positive button gets DialogAction with the fragment,
                                        // and the negative one gets DismissCallback. The dialog is
                                        // stored in warningDialog so the isShowing check above
                                        // sees it on the next warning.
                                        dlg.onPositive = DialogAction(dlg, 8, self)
                                        dlg.onNegative = DismissCallback(dlg, 16)
                                        self.warningDialog = dlg
                                        dlg.show()
                                    }
                                }
                            }
                        } else {
                            // A critical notice marks the title as erroneous and shows the message
                            // on the input. Unlike a warning, it offers no dialog and leaves the
                            // banner as it was.
                            self.hasTitleError = true
                            (self.requireBinding().titleInput as CyberixEditTextInput).setError(message)
                            self.onTitleInvalid()
                        }
                    }
                }
                return unit
            }
            5 -> {
                val self = captured as DeviceGroupFragment
                val saveResult = value as Boolean
                // isSaving is reset on either outcome of the save.
                self.isSaving = false
                if (saveResult) {
                    val listener3 = self.parentFragment
                    // Success closes the parent only when it is a BottomSheetFragment. Under any
                    // other parent nothing is closed.
                    if (listener3 is BottomSheetFragment) {
                        sheet = listener3
                    }
                    sheet?.close()
                } else {
                    // Failure is shown only if the view binding still exists. The button leaves
                    // its loading state, and its enabled state is recomputed from the current name
                    // and selection. Then an error snackbar with a cross icon appears over the
                    // root FrameLayout.
                    val binding5 = self.binding
                    if (binding5 != null) {
                        val button = binding5.actionButton
                        val localButton = button as CyberixButton
                        localButton.stopLoading()
                        val rawId = self.groupName
                        val selectedIds = self.selectedDevices
                        val idCount = selectedIds.size
                        // stays disabled only with no name and no selected devices
                        val shouldEnable = !((rawId == null || rawId.isEmpty()) && idCount <= 0)
                        localButton.setEnabled(shouldEnable)
                        val listHolder = self.requireBinding().root as FrameLayout
                        val caption = self.getString(R.string.error)
                        val res = R.drawable.ic_symbol_xmark
                        val iconDrawable = self.resources.getDrawable(res, null)
                        val snack = AppUtils.makeSnackbar(listHolder, caption, 0, iconDrawable, Orientation.HORIZONTAL, null, SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true)
                        snack.show()
                    }
                }
                return unit
            }
            6 -> {
                val self = captured as DeviceListFragment
                val isLoading = value as Boolean
                val binding6 = self.binding!!
                val spinner: View = binding6.loadProgressBar as CyberixSpinner
                // The spinner is shown only for a first load. Example: isLoading true and entries
                // null give VISIBLE. isLoading true with entries already set gives GONE, so a
                // reload does not cover the list.
                val hasEntries = self.entries != null
                spinner.visibility = if (isLoading && !hasEntries) View.VISIBLE else gone
                return unit
            }
            7 -> {
                val self = captured as RoomPickerHolder
                val selected = value as HouseRoom
                val holder4 = self.host as RoomSelectionFragment
                val entryRooms = holder4.rooms
                val roomsArray = entryRooms.toArray()
                val count = roomsArray.size
                // A linear search over the host's rooms for the first Room whose id equals the
                // selected HouseRoom's id, with idx starting at 0.
                while (true) {
                    if (idx < count) {
                        val room = roomsArray[idx]
                        idx++
                        val roomId = (room as Room).id
                        val selectedId = selected.id
                        val isId = roomId == selectedId
                        if (isId) {
                            match = room
                            break
                        }
                    } else {
                        match = null
                        break
                    }
                }
                // When no id matches, match is null and selectRoom is not called, so the previous
                // selection stays.
                val picked = match as Room?
                if (picked != null) {
                    holder4.selectRoom(picked)
                }
                return unit
            }
            8 -> {
                val holder5 = captured as DeviceItemHolder
                // The received value is ignored. payload and item2 are the same view: its checked
                // state is read and then set to the opposite, so each call flips it.
                val payload = holder5.binding.deviceItem
                val item2 = holder5.binding.deviceItem
                val active = AppHelper.isChecked(item2)
                AppHelper.setChecked(payload, !active)
                return unit
            }
            9 -> {
                val self = captured as RoomTitleFragment
                val data = value as RoomTitleValidation
                val binding7 = self.binding
                // This uses the same selection as kind 4: the first error gives CRITICAL,
                // otherwise the first warning gives WARNING, otherwise there is no notice. It runs
                // only while the banner is attached to a window.
                if (binding7 != null && (binding7.banner as CyberixBanner).isAttachedToWindow) {
                    val warnings2 = data.warnings
                    val errors2 = data.errors
                    val reason2: RoomTitleNotice?
                    if (!errors2.isEmpty()) {
                        val text3 = errors2.first() as String
                        reason2 = RoomTitleNotice(Severity.CRITICAL, text3)
                    } else if (!warnings2.isEmpty()) {
                        val text4 = warnings2.first() as String
                        reason2 = RoomTitleNotice(Severity.WARNING, text4)
                    } else {
                        reason2 = null
                    }
                    if (reason2 == null) {
                        (self.requireBinding().banner as CyberixBanner).setVisibility(gone)
                        self.hideTitleNotice()
                    } else {
                        // Any notice is shown, and the title is marked checked through
                        // setTitleChecked(true). Only a warning also offers the dialog, under the
                        // same added, activity and already-showing guards as kind 4.
                        self.showTitleNotice(reason2)
                        self.setTitleChecked(true)
                        if (reason2.severity == Severity.WARNING) {
                            val displayTitle = reason2.message
                            if (self.isAdded) {
                                val attached2 = self.activity
                                if (attached2 != null && !attached2.isFinishing && !attached2.isDestroyed) {
                                    val prefs2 = self.warningDialog
                                    if (prefs2 == null || !prefs2.isShowing()) {
                                        val dlg2 = TwoButtonDialog(self.requireContext(), self.getString(R.string.warning_invalid_title_for_voice_control), displayTitle, self.getString(R.string.save_anyway), self.getString(R.string.change_title), 224)
                                        // Both buttons use TitleDialogCallback on the fragment,
                                        // told apart by 1 for positive and 2 for negative.
                                        dlg2.onPositive = TitleDialogCallback(self, 1)
                                        dlg2.onNegative = TitleDialogCallback(self, 2)
                                        self.warningDialog = dlg2
                                        dlg2.show()
                                    }
                                }
                            }
                        }
                    }
                }
                return unit
            }
            10 -> {
                val self = captured as HubPickBottomSheet
                // value is a position in the view model's hub list. An out-of-range position
                // throws from the list lookup.
                val position = value as Int
                val current = self.iHubSelectedListener as ScriptFragment
                val dataMap = current.viewModel
                val rawHub = dataMap.script.getHubId()
                val hubs = dataMap.getHubs()
                val scrollPos = hubs[position] as LocalScriptHubSummary.LocalScriptHub
                val hubId = scrollPos.getId()
                // Picking the hub the script already uses changes nothing, though the sheet is
                // still closed below.
                val isMatch2 = rawHub.equals(hubId)
                if (!isMatch2) {
                    val rawCommands = current.viewModel.script.actions
                    // a script with steps asks before its hub is changed
                    if ((rawCommands != null && !rawCommands.isEmpty()) || !current.viewModel.script.getConditions().isEmpty()) {
                        // The HubChangeAction holds the chosen position and goes only to the
                        // negative button through ConfirmCallback; the positive button gets
                        // DialogDismissAction. The dialog is kept in hubDialog. A script with
                        // neither actions nor conditions switches at once through selectHub.
                        val cancelAction2 = HubChangeAction(position, 1, current)
                        val dlg3 = TwoButtonDialog(current.requireContext(), current.getString(R.string.local_hub_script_dialog_title), current.getString(R.string.local_hub_script_dialog_decription), current.getString(R.string.cancel), current.getString(R.string.change_hub), true)
                        current.hubDialog = dlg3
                        dlg3.onPositive = DialogDismissAction(current, 9)
                        dlg3.onNegative = ConfirmCallback(current, 3, cancelAction2)
                        dlg3.show()
                    } else {
                        current.selectHub(position)
                    }
                }
                // The parent sheet is closed right away in every case, even while the confirmation
                // dialog is still open.
                val listener4 = self.parentFragment
                if (listener4 is BottomSheetFragment) {
                    sheet = listener4
                }
                sheet?.close()
                return unit
            }
            11 -> {
                val holder6 = captured as ResultObserver
                val action = value as Resource<*>?
                val vm = holder6.progress
                val actionEvents = holder6.pendingCallbacks
                // Nothing happens until callbacks are pending and a resource has arrived.
                // Resources that are neither success nor error leave the callbacks pending and the
                // progress visible.
                if (actionEvents != null && action != null) {
                    if (action.isSuccess()) {
                        // pendingCallbacks is cleared before the handler runs, so a later emission
                        // of the same result cannot invoke the handlers a second time.
                        holder6.pendingCallbacks = null
                        vm.hide()
                        val success = action.data
                        // A success with null data hides the progress but calls no handler.
                        if (success != null) {
                            val callback = actionEvents.onSuccess as SuccessHandler
                            callback.invoke(success)
                        }
                    } else if (action.isError()) {
                        holder6.pendingCallbacks = null
                        vm.hide()
                        (actionEvents.onError as ErrorHandler).invoke()
                    }
                }
                return unit
            }
            12 -> {
                val self = captured as LoginAuthFragment
                val result = value as SignInResult
                // Both outcomes hand SignInIdle to signInState before anything else. Success opens
                // the main screen, and failure calls onExternalSignInFailed and shows the
                // cannot-login toast. Any other result is ignored.
                if (result is SignInSuccess) {
                    val external3 = self.externalSignInViewModel
                    external3.signInState.l(SignInIdle)
                    (self.authComponent().navigator as AuthNavigator).openMainScreen(self.requireActivity())
                } else if (result is SignInFailure) {
                    val outcome = self.externalSignInViewModel
                    outcome.signInState.l(SignInIdle)
                    self.onExternalSignInFailed()
                    val context2 = self.requireContext()
                    val res2 = R.string.error_cant_login
                    Toast.makeText(context2, res2, 0).show()
                }
                return unit
            }
            13 -> {
                val holder7 = captured as SupportToggle
                val current2 = value as Boolean
                val detail = holder7.binding as MultiLayoutBinding
                val row = detail.listItem as CyberixListItem
                // The switch row is set to the new value first, then the matching command is sent.
                // With no supportController the switch still changes but no command goes out.
                AppHelper.setSwitchState(row, current2)
                val settings = holder7.host as LocalServerRemoteSettingsActivity
                if (current2) {
                    val controller = settings.supportController
                    if (controller != null) {
                        val vm2 = controller.viewModel.value
                        val binding8 = controller.device
                        // The device's controllerId and nodeId address the SUPPORT_STATE_ON
                        // command. The off branch sends SUPPORT_STATE_OFF to the same pair.
                        val ctrlId = binding8.controllerId
                        val nodeId = binding8.nodeId
                        vm2.sendCommand("SUPPORT_STATE_ON", ctrlId, nodeId)
                    }
                } else {
                    val controller2 = settings.supportController
                    if (controller2 != null) {
                        val vm3 = controller2.viewModel.value
                        val deviceInfo = controller2.device
                        val ctrlId2 = deviceInfo.controllerId
                        val nodeId2 = deviceInfo.nodeId
                        vm3.sendCommand("SUPPORT_STATE_OFF", ctrlId2, nodeId2)
                    }
                }
                return unit
            }
            else -> {
                // Every kind not listed above, including negative ones, is treated as a
                // ValueSelector.
                val detail2 = captured as ValueSelector
                val mode = value as String
                val binding9 = detail2.binding as FormBinding
                val action2 = binding9.applyButton as CyberixButton
                val lastSelected = detail2.initialValue as String
                // Apply is enabled only when the chosen string differs from initialValue. Example:
                // initialValue "a" with value "a" gives disabled, and value "b" gives enabled.
                val changed = !mode.equals(lastSelected)
                action2.setEnabled(changed)
                return unit
            }
        }
    }
}
