/*
 * Keeps the repository's copy of the selected device in step with live hub events. selectDevice
 * finds the controller id, loads the device once, subscribes to its update events and writes each
 * change into the repository as a DeviceUpdate. The subscription lives in one coroutine on the
 * repository's app scope and ends when devicesFlow moves to another device.
 */
package app.continuation

import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import app.smarthome.subtitles.SmartHomeHandler
import app.home2.HomeViewModel as SmartHomeSession
import app.device.flow.DeviceRepository
import app.device.flow.DeviceRepositoryImpl

class MqttHubController(
    val deviceRepository: DeviceRepository,
    val mqttSource: MqttSource,
    val ioScope: CoroutineScope,
) : MqttHub {

    /**
     * Client for outgoing commands, shared with PropertyChangeCoroutine.changeProperty, which
     * reaches it as hub.mqttClient.
     */
    val mqttClient = SmartHomeHandler(2)

    /**
     * Returns the id of the current house's first controller. Any exception, such as a house with
     * no controllers or a null id hitting the non-null assertion, gives an empty string, and
     * selectDevice treats that as having no hub.
     */
    override fun getControllerId(): String =
        try {
            SmartHomeSession.getInstance().getCurrentHouse().getControllers()[0].id!!
        } catch (e: Exception) {
            Timber.e("MQTT Hub not found")
            ""
        }

    override fun selectDevice(nodeId: String) {
        val controllerId = getControllerId()
        if (controllerId.isEmpty()) {
            Timber.e("MQTT Controller id is empty")
            return
        }
        // The concrete type is needed for devicesFlow, scopes and launch; the cast throws if
        // another DeviceRepository was passed in.
        val repository = deviceRepository as DeviceRepositoryImpl
        // Already observing this device
        if (repository.devicesFlow.value?.nodeId == nodeId) return
        repository.scopes.appScope.launch {
            // The device is loaded before subscribing because the Initial event is diffed against
            // it; if loading fails, nothing is subscribed.
            val currentDevice = repository.getDevice(nodeId)
            if (currentDevice.isFailure) {
                Timber.w(currentDevice.exceptionOrNull(), "MQTT Current device is failed on select")
                return@launch
            }
            val subscribeDevice = repository.subscribeDeviceUpdates(
                hubId = controllerId,
                deviceId = nodeId
            ).onEach { event ->
                when (event) {
                    is DeviceUpdateEvent.Initial -> {
                        val device = event.device
                        // getOrThrow cannot throw here, because the failure case returned above.
                        // The diff between the pushed device and the loaded one goes into one
                        // DeviceUpdate with all its fields.
                        val changeSet = device.calculateDiff(currentDevice.getOrThrow())

                        // Writes are started through repository.launch with an onFailure handler
                        // rather than awaited inside the event handler.
                        repository.launch(
                            onFailure = {
                                Timber.w(it, "MQTT Update device failed")
                            }
                        ) {
                            repository.updateDevice(
                                device.nodeId,
                                DeviceUpdate(
                                    status = changeSet.status,
                                    batteryLevel = changeSet.batteryLevel,
                                    updateStamp = changeSet.updateStamp,
                                    desiredStates = changeSet.desiredStates,
                                    reportedStates = changeSet.reportedStates,
                                    batteryMax = changeSet.batteryMax,
                                    firmwareVersion = changeSet.firmwareVersion,
                                )
                            )
                        }
                    }

                    is DeviceUpdateEvent.Update -> {
                        // One Update event can carry several changes, and each present one becomes
                        // a separate DeviceUpdate with only that field set. For example, an event
                        // with a new updateStamp and firmwareVersion starts two writes, and
                        // reportedStates is written only when stateChanged is true.
                        if (event.stateChanged) {
                            repository.launch(
                                onFailure = {
                                    Timber.w(it, "MQTT Update properties failed")
                                }
                            ) {
                                repository.updateDevice(
                                    nodeId = nodeId,
                                    update = DeviceUpdate(reportedStates = event.stateUpdate.stateUpdate)
                                )
                            }
                        }
                        if (event.updateStamp != null) {
                            repository.launch(
                                onFailure = {
                                    Timber.w(it, "MQTT Update status failed")
                                }
                            ) {
                                repository.updateDevice(
                                    nodeId = nodeId,
                                    update = DeviceUpdate(updateStamp = event.updateStamp)
                                )
                            }
                        }
                        if (event.firmwareVersion != null) {
                            repository.launch(
                                onFailure = {
                                    Timber.w(it, "MQTT Update firmware version failed")
                                }
                            ) {
                                repository.updateDevice(
                                    nodeId = nodeId,
                                    update = DeviceUpdate(firmwareVersion = event.firmwareVersion?.ver)
                                )
                            }
                        }
                        if (event.batteryMax != null) {
                            repository.launch(
                                onFailure = {
                                    Timber.w(it, "MQTT Update battery max failed")
                                }
                            ) {
                                repository.updateDevice(
                                    nodeId = nodeId,
                                    update = DeviceUpdate(batteryMax = event.batteryMax?.ver)
                                )
                            }
                        }
                    }

                    is DeviceUpdateEvent.Availability -> {
                        // Availability events change only the status field.
                        repository.launch(
                            onFailure = {
                                Timber.w(it, "MQTT Update failed")
                            }
                        ) {
                            repository.updateDevice(
                                nodeId = nodeId,
                                update = DeviceUpdate(status = event.status.ver)
                            )
                        }
                    }

                    null -> {
                        // no-op
                    }

                    else -> {}
                }
            }.launchIn(this)
            // launchIn(this) ties the subscription to this coroutine. This collect keeps the
            // coroutine alive while devicesFlow holds this nodeId. The first value with another
            // nodeId, or null, ends takeWhile, and onCompletion then cancels the subscription so
            // stale events stop reaching the repository.
            repository.devicesFlow
                .takeWhile { it?.nodeId == nodeId }
                .onCompletion {
                    subscribeDevice.cancel()
                }.collect()
        }
    }
}
