/*
 * Builds the voice settings state for a camera. The device is found either directly by id or
 * through the id returned by idResolver. The result is then gated on home-wide voice availability
 * and the device's own voice flag. Its fields come from the device's voice settings and from the
 * validation messages of the device or, failing that, its room.
 */
package app.session

import app.camera.settings.CameraVoiceState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.home2.HomeViewModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.greenrobot.eventbus.EventBus
import state.events.AlertIconListener
import state.events.DeviceChangedEvent
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback
import org.cyberix.android.iotapi.entity.house.Room

class DeviceVoiceResolver(
    val homeProvider: () -> HomeViewModel,
    val deviceActivity: LoadCallback,
    val idResolver: (String) -> String?,
) {

    /**
     * Returns null if the device is missing, the home lacks voice or the device has voice feedback
     * turned off. Missing voice settings make feedback null, which gives hasFeedback true and
     * soundFeedback false.
     */
    fun buildVoiceSettings(cameraId: String): CameraVoiceState? {
        val device = findDevice(cameraId) ?: return null
        if (!homeProvider.invoke().isVoiceAvailable() || !device.isVoiceFeedbackEnabled()) return null

        val feedback = device.getVoiceSettings()?.getVoiceSoundFeedback()
        val isEnabled = device.getVoiceEnabled().equals(true)
        val hasFeedback = feedback != VoiceSoundFeedback.DISABLED
        val soundFeedback = feedback == VoiceSoundFeedback.ON

        // The room is checked only when the device itself has no validation errors or warnings.
        var hasInfo = device.hasValidationErrors() || device.hasValidationWarnings()
        if (!hasInfo) {
            val room = findRoom(device)
            hasInfo = room != null &&
                (room.getValidationErrors().isNotEmpty() ||
                    room.getValidationWarnings().isNotEmpty())
        }

        // The device's first message wins whenever the device has errors or warnings; otherwise
        // the room's message is used, and an empty string when there is no matching room.
        val validationMessage = if (device.hasValidationErrors() || device.hasValidationWarnings()) {
            device.getValidationMessage()
        } else {
            findRoom(device)?.getValidationMessage().orEmpty()
        }

        return CameraVoiceState(
            isEnabled,
            hasFeedback,
            soundFeedback,
            hasInfo,
            validationMessage,
        )
    }

    /**
     * A direct lookup with a null or empty id counts as not found. Only then is the camera id
     * passed through idResolver, and a null result ends the search.
     */
    fun findDevice(cameraId: String): Device? {
        val homeDevicesViewModel = HomeDevicesViewModel.getInstance()
        val directDevice = homeDevicesViewModel.getDeviceById(cameraId, false)

        if (!directDevice.id.isNullOrEmpty()) return directDevice

        val resolvedId = idResolver.invoke(cameraId) ?: return null

        val resolvedDevice = HomeDevicesViewModel.getInstance().getDeviceById(resolvedId, false)
        return if (resolvedDevice?.id.isNullOrEmpty()) null else resolvedDevice
    }

    /**
     * Picks the first room whose id appears in the device's location; rooms are tried in the order
     * the home provider returns them.
     */
    fun findRoom(device: Device): Room? =
        homeProvider.invoke().getRooms().firstOrNull { device.getDeviceLocation().contains(it.getId()) }

    /** The voice state the settings screen shows for the camera (see buildVoiceSettings). */
    fun getVoiceState(cameraId: String): CameraVoiceState? = buildVoiceSettings(cameraId)

    /**
     * While the owner is started: a change message of the camera's device (its id as given or
     * resolved through idResolver) updates the devices view model, then onChange runs.
     */
    suspend fun observeVoiceState(owner: LifecycleOwner, cameraId: String, onChange: () -> Unit) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            callbackFlow<Any?> {
                val listener = AlertIconListener { trySend(it) }
                EventBus.getDefault().register(listener)
                awaitClose { EventBus.getDefault().unregister(listener) }
            }.collect { event ->
                val message = (event as? DeviceChangedEvent)?.getMessage() as DeviceChangeMessage? ?: return@collect
                val deviceId = message.deviceDto?.id
                if ((deviceId == cameraId || deviceId == idResolver.invoke(cameraId)) && findDevice(cameraId) != null) {
                    HomeDevicesViewModel.getInstance().onDeviceChanged(message)
                    onChange()
                }
            }
        }
    }
}
