/*
 * A one-argument callback that carries several unrelated handlers for camera and device screens.
 * The mode set by the constructor decides how the four untyped slots, first to fourth, are cast
 * and what the input means. The dedicated constructors fix modes 0, 3, 4 and 5 and place their
 * arguments into the slots in their own order. The generic constructor takes any mode, so the
 * objects passed must match the casts in that mode's branch, or invoke throws a
 * ClassCastException.
 */
package app.camera3

import android.view.View
import app.alarm.DeviceSectionContext
import app.alarm.DevicePropertySection as SectionBinder
import app.alarm.MiscDeviceSection as SectionRenderer
import retrofit2.Response as ApiResponse
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import app.camera.webrtc.CameraStateCallback
import app.camera2.DetectionType
import app.guard.DeviceRowItemHolder
import app.helpers.AppHelper
import app.router.RouterDiscoveryHandler
import app.guard.SpeakerNotificationsAdapter
import java.io.Serializable
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardStateEvent
import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout
import org.cyberix.android.app.smart_home.ui.view.LedColorModesView
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.device.Speaker

class DeviceControlCallback : (Any?) -> Unit {
    val mode: Int
    val first: Any
    val second: Any
    val third: Any
    val fourth: Any

    constructor(first: View, second: DeviceProperty, third: DeviceSectionContext, fourth: CyberixListItem, binder: SectionBinder) {
        this.mode = 4
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(first: Any, second: Any, serializable: Serializable, fourth: Any, mode: Int) {
        this.mode = mode
        this.first = first
        this.second = second
        this.third = serializable
        this.fourth = fourth
    }

    /**
     * Note the slot order: the action goes to first, the patrol spot number to second and the
     * fragment to third.
     */
    constructor(first: String, third: CameraDetailsFragment, second: String, fourth: (Boolean) -> Unit) {
        this.mode = 0
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    constructor(first: Ref.IntRef, renderer: SectionRenderer, second: DeviceSectionContext, third: Device, fourth: RouterDiscoveryHandler) {
        this.mode = 5
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(second: DeviceRowItemHolder, third: SpeakerNotificationsAdapter, first: String, fourth: Speaker) {
        this.mode = 3
        this.second = second
        this.third = third
        this.first = first
        this.fourth = fourth
    }

    override fun invoke(input: Any?) {
        when (this.mode) {
            0 -> {
                val action = first as String
                val fragment = third as CameraDetailsFragment
                val number = second as String
                val callback = fourth as (Boolean) -> Unit
                val result = input as Boolean
                // Only a successful SAVE_PATROL_SPOT changes the facts: "1" sets
                // initialPatrolSpotSet and "2" sets finalPatrolSpotSet. Any other number, or a
                // null camera state, leaves the state as it was.
                if (result && action == "SAVE_PATROL_SPOT") {
                    // Set the flag of the patrol spot with the given number
                    fragment.cameraState = fragment.cameraState?.let {
                        val facts = it.facts
                        it.withFacts(
                            when (number) {
                                "1" -> facts.copy(initialPatrolSpotSet = true)
                                "2" -> facts.copy(finalPatrolSpotSet = true)
                                else -> facts
                            }
                        )
                    }
                }
                // The caller's callback gets the result whether or not the action matched,
                // including false.
                callback.invoke(result)
            }
            1 -> {
                val onSuccess = first as () -> Unit
                val viewModel = second as CameraDetailsViewModel
                val camera = third as CameraCommon
                val onError = fourth as (String) -> Unit
                val response = input as ApiResponse<*>
                // Success is judged by the raw HTTP response. On success the caller is notified
                // before the view model receives the camera; on failure only the response message
                // reaches onError.
                if (response.raw().isSuccessful) {
                    onSuccess.invoke()
                    viewModel.updateCamera(camera)
                } else {
                    val error = response.raw().message
                    onError.invoke(error)
                }
            }
            // Mode 2 (saving the detection types through the view model's saveDetectionTypes) belonged
            // to another version of the camera settings: that member exists nowhere and nothing
            // creates this mode, so it is left out.
            3 -> {
                val holder = second as DeviceRowItemHolder
                val adapter = third as SpeakerNotificationsAdapter
                val id = first as String
                val speaker = fourth as Speaker
                val checked = input as Boolean
                // Toggles that arrive while the row holder is loading are dropped. Otherwise the
                // checked state is recorded in the selector first and then passed on with the
                // speaker.
                if (!holder.loading) {
                    adapter.selector.setItemChecked(id, checked)
                    adapter.onSpeakerToggled(speaker, checked)
                }
            }
            4 -> {
                val v = first as View
                val property = second as DeviceProperty
                val section = third as DeviceSectionContext
                val device = section.device
                val item = fourth as CyberixListItem
                val checked = input as Boolean
                val layout = v as BlockableContentLayout
                // The layout tag works as a re-entry guard: any change reported while it is true
                // is ignored, which is why it is set around the programmatic reset below.
                if (layout.tag != true) {
                    // A thermostat mode change that needs the guard handled is undone. The switch
                    // returns to whether the stored value is "1", and the guard alert is shown
                    // instead of the change being sent.
                    if (property.kind == "THERMOSTAT_MODE" && section.isGuardHandleNeeded.invoke() as Boolean) {
                        // Restore the switch without reacting to the change
                        layout.tag = true
                        AppHelper.setTrailingSwitchChecked(
                            item,
                            property.value == "1"
                        )
                        layout.tag = false
                        section.showGuardAlertDialog.invoke()
                    } else {
                        if (property.kind == "ON_OFF") {
                            val list = device.getOnOffProperties()
                            val typeName = device.deviceClassType?.name
                            // Example: with two ON_OFF properties valued "true" and "false",
                            // switching the first one off gives hadOnBefore true and willHaveOn
                            // false, so the card state is reported as false. Switching the second
                            // one on reports nothing.
                            val hadOnBefore = list.any { it.value == "true" }
                            val willHaveOn =
                                list.any { if (it.id == property.id) checked else it.value == "true" }
                            if (hadOnBefore != willHaveOn) {
                                reportCardStateEvent(typeName, willHaveOn)
                            }
                        }
                        // The value is sent in the property's own encoding: "1" or "0" for
                        // thermostat mode, and "true" or "false" for every other kind.
                        section.onPropertyChange.invoke(
                            property.id,
                            DevicePropertyValue(
                                if (property.kind == "THERMOSTAT_MODE") {
                                    if (checked) "1" else "0"
                                } else
                                    checked.toString()
                            )
                        )
                    }
                }
            }
            else -> {
                val selected = first as Ref.IntRef
                val section = second as DeviceSectionContext
                val device = third as Device
                val holder = fourth as RouterDiscoveryHandler
                val index = input as Int
                // The chosen color index is applied to the device and kept in the shared IntRef
                // before the color list is refreshed.
                SectionRenderer.applyColorToDevice(section, device, index)
                selected.element = index
                val adapter = (holder.routerInfo as LedColorModesView).colorAdapter
                if (adapter != null) {
                    val lastItem = adapter.colors.size - 1
                    val selectedIndex = adapter.selectedIndex
                    adapter.selectedIndex = lastItem
                    // Both the row now marked as selected and the one selected before are
                    // notified, so each redraws with its current state.
                    adapter.notifyItemChanged(lastItem)
                    adapter.notifyItemChanged(selectedIndex)
                }
            }
        }
    }
}
