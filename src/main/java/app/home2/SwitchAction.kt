/*
 * Bundles many small UI callbacks into one no-argument function object. A constructor stores a
 * numeric kind and two untyped payloads. invoke then casts those payloads to the types that kind
 * expects and runs the matching action. Kind and payload order must agree when the object is
 * built, because a mismatch only shows up as a ClassCastException when invoke runs. The actions
 * cover loading and creating houses, deleting rooms, camera settings screens, selection adapters,
 * dialogs and one device property command. The object keeps no state besides its three final
 * fields, so invoking it twice repeats the action.
 */
package app.home2

import alarm.AlarmTestFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.webkit.SslErrorHandler
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import bindings.ContentBinding
import callback.ActivityAction
import cameramodel.CameraInfo
import app.camera2.CameraSchedule
import cameramodel.MotionSensitivity
import app.camera2.StorageType as RecordLocation
import app.camera2.RecordingMode as RecordMode
import camerasettings.CameraSettingsHost
import app.camera.settings.PatrolToggleAction as PatrolAction
import camerasettings.SettingsScreen
import com.google.android.gms.internal.measurement.v4_2
import dashboard.DashboardClickListener
import dashboard.DashboardItemHolder
import dashboard.DashboardListener
import defaults.Callbacks
import dialog.AppDialog
import errors.ErrorHandler
import helpers.Observers
import loading.ContentLoader
import looper.MainLooper
import mode.ModeSettings
import mode.WorkMode
import app.camera.util2.showDeviceDetails
import observer.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.WebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClassAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceCommands
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceListFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicePropertyFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.LedAnimationsAdapter
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HouseCreateRoomActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.DVROptionsFragment
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment
import org.cyberix.android.feature.camera.ui.settings.MicrophoneSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.MotionDetectorSensitivityFragment
import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment
import org.cyberix.android.iotapi.entity.device.CompoundValue
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.IotClient
import results.ResultHandler
import rows.ItemRow
import rows.RowItem
import stream.Session
import support.SupportLauncher
import threads.WorkerPools

/**
 * Implementing Function0<Unit> lets an instance be passed wherever a Kotlin () -> Unit is
 * expected.
 */
class SwitchAction : kotlin.jvm.functions.Function0<Unit> {

    /**
     * Selects the branch in invoke. Values 0 through 28 have their own branches, and every other
     * value, negative ones included, runs the alarm-test branch.
     */
    val kind: Int
    /**
     * The runtime types of second and first are fixed by kind. For example, kind 2 needs first to
     * be a HouseCreateRoomActivity and second a Room.
     */
    val second: Any?
    val first: Any?

    constructor(kind: Int, first: String?, second: Any?) {
        // This overload takes the kind first and a nullable String as the first payload. It fills
        // the same fields as the other constructor and checks nothing.
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * This overload takes any object as the first payload, with the kind in the middle. Like the
     * other constructor, it only assigns fields.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * No cast below is checked against kind when the object is built, so a wrong payload type
     * fails here. The suppression only silences warnings for the generic function-type casts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // A null house id means no specific house was asked for, so the current house is
                // loaded instead. Both paths report through ControllersCallback, tagged 0 for an
                // explicit id and 1 for the current house.
                val id = this.first as String?
                val activity = this.second as ControllersActivity
                if (id != null) {
                    // The view model returned here is discarded, and loadHouse is called on
                    // HouseViewModel itself with a null third argument.
                    activity.houseViewModel
                    HouseViewModel.loadHouse(ControllersCallback(activity, 0), id, null)
                } else {
                    activity.houseViewModel.loadCurrentHouse(ControllersCallback(activity, 1))
                }
            }
            1 -> {
                val dialog = this.first as AppDialog
                val activity = this.second as CreateHouseActivity
                // The dialog is dismissed before the spinner is shown. A null binding only skips
                // the spinner, and the house is still created from activity.newHouse.
                dialog.dismiss()
                val binding = activity.binding
                if (binding != null) {
                    (binding.progress as CyberixContentSpinner).visibility = View.VISIBLE
                }
                activity.viewModel.value.createHouse(activity.newHouse)
            }
            2 -> {
                val activity = this.first as HouseCreateRoomActivity
                val room = this.second as Room
                // Local mode sends the delete over ClientMode.LOCAL and every other case uses
                // ACTIVE.
                activity.houseViewModel
                    .deleteRoom(
                        room,
                        if (activity.isLocal) ClientMode.LOCAL else ClientMode.ACTIVE,
                        activity
                    )
                // The result is set and the screen finished as soon as deleteRoom returns. The
                // caller receives the deleted room under houseGroup, with room_deleted set to
                // true.
                activity.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("houseGroup", room as Parcelable).putExtra("room_deleted", true)
                )
                activity.finish()
            }
            3 -> {
                val activity = this.second as HousesListActivity
                val id = this.first as String?
                activity.houseViewModel
                // Unlike kind 0, the id is passed on even when null, and the result goes to
                // ActivityAction tagged 21.
                HouseViewModel.loadHouse(ActivityAction(21, activity), id, null)
            }
            4 -> {
                val dialog = this.first as AppDialog
                val activity = this.second as LoggedInActivity
                // Both branches below share one empty completion callback.
                val onComplete = Callbacks.EMPTY
                dialog.dismiss()
                // The loading flag and spinner are set before any request starts. Unlike kind 1,
                // the binding is asserted non-null here, so a null binding throws.
                activity.isLoading = true
                (activity.binding!!.progress as CyberixContentSpinner).visibility = View.VISIBLE
                // In combined cloud and local mode the account is fetched through the repository.
                // In every other mode, houses are requested directly from an IotClient.
                if (ModeSettings.current() == WorkMode.CLOUD_AND_LOCAL) {
                    val viewModel = activity.houseViewModel
                    val loadingState = viewModel.loadingState
                    loadingState.startLoading()
                    // Work runs on the IO pool and results arrive on the main looper, so the
                    // success action and ErrorHandler run on the main thread.
                    val pipeline = viewModel.getRepository().fetchAccount()
                        .runOn(WorkerPools.IO)
                        .deliverOn(MainLooper.scheduler())
                    val onSuccess = HouseViewModelAction(viewModel, 8)
                    val onError = ErrorHandler(20, loadingState)
                    pipeline.subscribe(CallbackObserver(onSuccess, onError, onComplete))
                } else {
                    val loggedInViewModel = activity.loggedInViewModel
                    val loadingState = loggedInViewModel.loadingState
                    loadingState.startLoading()
                    // disposeRequest is called before the new request starts, and the new observer
                    // is stored in requestObserver after subscribing.
                    loggedInViewModel.disposeRequest()
                    // The client is created on first use with IotClient(1) and reused on later
                    // calls.
                    if (loggedInViewModel.client == null) {
                        loggedInViewModel.client = IotClient(1)
                    }
                    val pipeline = loggedInViewModel.client!!.requestHouses()
                        .runOn(WorkerPools.IO)
                        .deliverOn(MainLooper.scheduler())
                    val onSuccess = LoggedInAction(loggedInViewModel, 1)
                    val onError = ErrorHandler(20, loadingState)
                    val observer = CallbackObserver(onSuccess, onError, onComplete)
                    pipeline.subscribe(observer)
                    loggedInViewModel.requestObserver = observer
                }
            }
            5 -> {
                // Hands the device's updateId to the callback stored in first.
                val callback = this.first as (String) -> Unit
                val updateId = (this.second as Device).updateId
                callback(updateId)
            }
            6 -> {
                val fragment = this.first as CameraScheduleFragment
                var schedule = this.second as CameraSchedule
                // A schedule with no days is kept as given. Otherwise its days are replaced by the
                // fragment's current selection, and from and to are kept. For example, a Monday
                // schedule with Monday and Friday selected is saved as Monday and Friday.
                if (schedule.days.isNotEmpty()) {
                    val days = fragment.getSelectedDays().toSet()
                    schedule = CameraSchedule(days, schedule.from, schedule.to)
                }
                // The schedule is stored before the confirm button's progress is hidden and the
                // screen closes.
                fragment.schedule = schedule
                val binding = fragment.binding
                if (binding != null) {
                    (binding.confirmButton as CyberixButton).hideProgress()
                }
                fragment.close()
            }
            7 -> {
                val fragment = this.first as CameraSettingsFragment
                val cameraInfo = this.second as CameraInfo
                val screen = SettingsScreen.SCHEDULE
                // The cast result is unused, so this line only throws when the hosting activity is
                // not a CameraSettingsHost.
                fragment.requireActivity() as CameraSettingsHost
                // needMinute is true only when the session is not limited, the camera is not
                // read-only and it holds CHANGE_EVI_SCHEDULER_RECORD. If any of these fails, it is
                // false.
                val needMinute = !(Session.current().isLimited() ||
                    cameraInfo.isReadOnly ||
                    !cameraInfo.hasPermission("CHANGE_EVI_SCHEDULER_RECORD"))
                fragment.openScreen(screen, bundleOf("key_need_minute_in_schedule" to needMinute))
            }
            8 -> {
                val location = this.first as RecordLocation
                val fragment = this.second as DVROptionsFragment
                // Picking the current location again does nothing, and so does any pick while the
                // progress dialog is showing.
                if (location != fragment.recordLocation) {
                    val dialog = fragment.progressDialog
                    if (!(dialog != null && dialog.isShowing())) {
                        // A null location or mode counts as UNKNOWN. For example, with location
                        // OFF and mode OFF, a new location sets the mode to CONT_EVENT. With
                        // location OFF and mode UNKNOWN, the mode stays UNKNOWN.
                        val currentLocation = fragment.recordLocation ?: RecordLocation.UNKNOWN
                        val currentMode = fragment.recordMode ?: RecordMode.UNKNOWN
                        // Leaving OFF while the mode is also OFF switches the mode to CONT_EVENT
                        fragment.recordMode =
                            if (currentLocation == RecordLocation.OFF && currentMode == RecordMode.OFF) RecordMode.CONT_EVENT else currentMode
                        fragment.recordLocation = location
                        // Both items are redrawn from the updated fields, then setChanged(true) is
                        // called.
                        DVROptionsFragment.showSelection(fragment.binding.locationItem, location)
                        DVROptionsFragment.showSelection(fragment.getModeItem(), fragment.recordMode)
                        fragment.setChanged(true)
                    }
                }
            }
            9 -> {
                val fragment = this.first as LineCrossFragment
                val dialog = this.second as AppDialog
                // The field is cleared only when it holds this exact dialog instance, so a
                // different dialog stored there is left in place.
                if (fragment.progressDialog === dialog) {
                    fragment.progressDialog = null
                }
                fragment.updateViews()
            }
            10 -> {
                val change = this.first as String
                val fragment = this.second as MicrophoneSettingsFragment
                // Only the CHANGE_MIC_ON_OFF change tries the switch and then the slider. The
                // first apply call that returns true triggers saveSettings and returns without
                // closing. Any other change, or both calls returning false, hides the save
                // progress and closes the screen.
                if (change == "CHANGE_MIC_ON_OFF") {
                    if (fragment.applySwitch("spk_on_off", fragment.binding.onOffItem as CyberixListItem)) {
                        fragment.saveSettings()
                        return
                    }
                    if (fragment.applySlider("spk_volume", fragment.binding.volumeSlider as CyberixSlider)) {
                        fragment.saveSettings()
                        return
                    }
                }
                (fragment.binding.saveButton as CyberixButton).hideProgress()
                fragment.close()
            }
            11 -> {
                val fragment = this.first as MotionDetectorSensitivityFragment
                val sensitivity = this.second as MotionSensitivity
                val adapter = fragment.motionSensitivitiesAdapter
                // The new sensitivity becomes selected and every row is refreshed, so the old
                // selection loses its mark.
                adapter.selected = sensitivity
                adapter.notifyItemRangeChanged(0, adapter.items.size)
                val binding = fragment.binding
                if (binding != null) {
                    val saveButton = binding.saveButton
                    saveButton.hideProgress()
                    // The save button stays enabled only while hasChanges is true. The error text
                    // is set whether or not the binding exists.
                    saveButton.isEnabled = fragment.hasChanges()
                }
                fragment.setErrorText(R.string.feature_camera_error)
            }
            12 -> {
                val fragment = this.first as PatrolSettingsFragment
                val action = this.second as PatrolAction
                (fragment.requireActivity() as CameraDetailsActivity).reportAbilityChange("CHANGE_PATROL_ON_OFF", false)
                if (fragment.isAdded) {
                    action.invoke()
                }
            }
            // Passes the String in first to the callback in second.
            13 -> (this.second as (String) -> Unit).invoke(this.first as String)
            14 -> {
                val row = this.first as ItemRow
                val item = this.second as RowItem
                // Delegates to the row's onClick with the item.
                row.onClick.invoke(item)
            }
            15 -> {
                val holder = this.first as DashboardItemHolder
                val listener = this.second as DashboardListener
                val item = holder.item
                // The listener must be a DashboardClickListener so that its fragment's device
                // repository can be reached.
                val dashboardFragment = (listener as DashboardClickListener).fragment
                // controllerId is always taken from the item, while nodeId is copied only when the
                // device has no values yet. The device screen then opens with the flags true and
                // false.
                val device = dashboardFragment.deviceRepository.getDevice(item.getDeviceId(), false)
                device.controllerId = item.getControllerId()
                if (device.getValues().isEmpty()) {
                    device.controllerId = item.getControllerId()
                    device.nodeId = item.getNodeId()
                }
                device.showDeviceDetails(dashboardFragment.requireContext(), true, false)
            }
            16 -> {
                val context = this.first as Context
                val fragment = this.second as ReportIssueFragment
                // The support screen is opened before this fragment is dismissed.
                SupportLauncher.open(context)
                fragment.dismiss()
            }
            17 -> {
                val button = this.first as CyberixIrButtonOnOff
                val onToggle = this.second as () -> Unit
                // The state flips before onToggle runs, so the callback sees the new isOn. The
                // label is set afterwards and reads ac_power_turn_on when isOn is now true.
                button.isOn = !button.isOn
                onToggle()
                button.setText(if (button.isOn) R.string.ac_power_turn_on else R.string.ac_power_turn_off)
            }
            18 -> {
                val binding = this.first as ContentBinding
                val loader = this.second as ContentLoader
                (binding.emptyState as CyberixEmptyState).visibility = View.GONE
                (binding.container as FrameLayout).visibility = View.VISIBLE
                (binding.spinner as CyberixSpinner).visibility = View.VISIBLE
                // The empty state is hidden and the container and spinner shown. Then the loader's
                // failure flag and error are cleared and its view is marked not loaded.
                loader.isFailed = false
                loader.error = null
                loader.getController().view.setLoaded(false)
            }
            // Registers the callback in second through Observers.observe, with false as the last
            // argument.
            19 -> Observers.observe(this.first as kotlin.jvm.internal.s_2, this.second as (Any?) -> Unit, false)
            20 -> {
                val activity = this.first as StartAppActivity
                val intent = this.second as Intent
                // Forwards the intent to the activity's handleIntent.
                activity.handleIntent(intent)
            }
            21 -> {
                val activity = this.first as WebViewActivity
                val handler = this.second as SslErrorHandler
                // Cancelling the SslErrorHandler refuses to continue past the certificate error,
                // then the activity finishes.
                handler.cancel()
                activity.finish()
            }
            22 -> {
                val dialog = this.first as AppDialog
                val action = this.second as () -> Unit
                // The dialog is dismissed before the action runs.
                dialog.dismiss()
                action()
            }
            23 -> {
                val fragment = this.second as DeviceDetailsFragment
                val value = this.first as String?
                val viewModel = fragment.getDevicesViewModel()
                val houseId = fragment.getCurrentHouse().houseId
                // requireNotNull throws IllegalArgumentException when the device id or the value
                // is null. The last argument here is true, while kind 27 passes false.
                val deviceId = requireNotNull(fragment.getDeviceId())
                viewModel.updateProperty(houseId, deviceId, requireNotNull(value), true)
            }
            // Forwards the chosen device to the list fragment.
            24 -> (this.first as DeviceListFragment).onDeviceSelected(this.second as Device)
            25 -> {
                val adapter = this.first as DeviceClassAdapter
                val type = this.second as EDeviceClassType
                // Picking the current type again does nothing. A new type redraws all rows before
                // onTypeSelected receives it.
                if (adapter.selectedType != type) {
                    adapter.selectedType = type
                    adapter.notifyDataSetChanged()
                    adapter.onTypeSelected.invoke(type)
                }
            }
            26 -> {
                val adapter = this.first as LedAnimationsAdapter
                val value = this.second as CompoundValue
                // A newly chosen animation becomes both selected and pending, and the old and new
                // rows are redrawn. If the new row is found, onItemSelected gets its index.
                // onValueSelected is called every time, even when the value was already selected.
                // For example, with items A, B, C and B selected, choosing C redraws rows 1 and 2
                // and reports index 2.
                val valueId = value.valueId
                if (valueId != adapter.selectedId) {
                    val previousIndex = adapter.items.indexOfFirst { it.valueId == adapter.selectedId }
                    adapter.selectedId = valueId
                    adapter.pendingId = valueId
                    if (previousIndex != -1) {
                        adapter.notifyItemChanged(previousIndex)
                    }
                    val index = adapter.items.indexOfFirst { it.valueId == valueId }
                    adapter.notifyItemChanged(index)
                    if (index != -1) {
                        adapter.onItemSelected.invoke(index)
                    }
                }
                adapter.onValueSelected.invoke(value.valueId)
            }
            27 -> {
                val fragment = this.second as DevicePropertyFragment
                val value = this.first as String?
                val viewModel = fragment.getDevicesViewModel()
                val houseId = fragment.getCurrentHouse().houseId
                val deviceId = fragment.deviceId
                // Unlike kind 23, the device id is used without a null check, and the value is
                // sent with false as the last flag.
                viewModel.updateProperty(houseId, deviceId, requireNotNull(value), false)
            }
            28 -> {
                val holder = this.second as v4_2
                val rejectedValueId = this.first as String
                val view = holder.c as LedAnimationsView
                val adapter = view.animationsAdapter
                // A rejected pending value puts the selection back to the confirmed one
                if (adapter != null && adapter.pendingId == rejectedValueId) {
                    // Only a rejection that matches pendingId is handled, so an id that is no
                    // longer pending is ignored. Both rows are redrawn, and notifyRejected gets
                    // the id that was selected. For example, with A confirmed and B pending and
                    // selected, rejecting B selects A again and reports B.
                    val previousIndex = adapter.items.indexOfFirst { it.valueId == adapter.selectedId }
                    val rejectedId = adapter.selectedId
                    adapter.pendingId = null
                    adapter.selectedId = adapter.confirmedId
                    if (previousIndex != -1) {
                        adapter.notifyItemChanged(previousIndex)
                    }
                    val index = adapter.items.indexOfFirst { it.valueId == adapter.selectedId }
                    if (index != -1) {
                        adapter.notifyItemChanged(index)
                    }
                    adapter.notifyRejected(rejectedId)
                }
            }
            else -> {
                // Every kind not matched above lands here. This branch shows progress, then sets
                // the device's ALARM_TEST property to true and reports through ResultHandler
                // tagged 5.
                val fragment = this.first as AlarmTestFragment
                val device = this.second as Device
                val propertyId = device.getPropertyId("ALARM_TEST")
                fragment.showProgress()
                DeviceCommands.setProperty(
                    device.controllerId,
                    device.nodeId,
                    propertyId,
                    DevicePropertyValue("true"),
                    ResultHandler(5, fragment)
                )
            }
        }
    }
}
