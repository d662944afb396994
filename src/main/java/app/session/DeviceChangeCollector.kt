/*
 * Collects flow values in one of two modes set by its constructor. Mode 0 watches device events
 * for one device and, on a matching change, updates the home devices view model and runs a camera
 * settings action. Mode 1 forwards each value to a downstream collector under a stored coroutine
 * context.
 */
package app.session

import androidx.lifecycle.EmitBlock
import app.camera.quality.AppHelpers
import app.camera.settings.CameraSettingsAction
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import state.events.DeviceChangedEvent
import state.events.DeviceEvent
import threads.ThreadContexts

class DeviceChangeCollector : FlowCollector<Any?> {
    val kind: Int
    val deviceId: Any?
    val lookup: Any?
    val liveData: Function<*>

    constructor(deviceId: String, resolver: DeviceVoiceResolver, action: CameraSettingsAction) {
        this.kind = 0
        this.deviceId = deviceId
        this.lookup = resolver
        this.liveData = action
    }


    /**
     * Mode 1 keeps the context in deviceId, its thread context elements in lookup, and an
     * EmitBlock around the downstream collector in liveData.
     */
    constructor(action: FlowCollector<Any?>, state: CoroutineContext) {
        this.kind = 1
        this.deviceId = state
        this.lookup = ThreadContexts.elementsOf(state)
        this.liveData = EmitBlock(action, null, 7)
    }


    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as DeviceEvent?
                val resolver = this.lookup as DeviceVoiceResolver
                val targetId = this.deviceId as String
                // Any other event type, and null, falls through without effect.
                val changedEvent = event as? DeviceChangedEvent
                if (changedEvent != null) {
                    val deviceChanged = changedEvent.message
                    // The event matches when its device id equals the target id, either as given
                    // or after the resolver's id mapping.
                    val eitherMatches = deviceChanged.deviceDto.id == targetId ||
                            deviceChanged.deviceDto.id == resolver.idResolver.invoke(targetId)

                    if (eitherMatches && resolver.findDevice(targetId) != null) {
                        val vm = HomeDevicesViewModel.getInstance()
                        vm.onDeviceChanged(deviceChanged)

                        val action = this.liveData as CameraSettingsAction
                        action.invoke()
                    }

                }
            }

            else -> {
                AppHelpers.executeWithContext(
                    deviceId as CoroutineContext,
                    value,
                    lookup,
                    liveData as EmitBlock
                )
            }

        }
    }


}
