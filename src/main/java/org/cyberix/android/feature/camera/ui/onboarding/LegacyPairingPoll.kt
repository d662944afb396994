/*
 * The polling job of the legacy adding step: while the step is resumed it asks the server for the
 * camera being added on its hub every POLL_INTERVAL_MS and posts what it finds to the wizard's
 * checkedDevice. A failed request is logged and tried again on the next round.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import app.audio.CameraHost
import app.camera.model.PairingDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber
import java.util.concurrent.CancellationException

class LegacyPairingPoll(
    private val fragment: CameraProcessLegacyFragment,
    private val deviceId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val host = fragment.requireActivity() as CameraHost
        val checkedDevice = host.device.activity.cameraPairingRepository().checkedDevice
        val controllerId = host.navigation.getControllerId(fragment.arguments?.getString("HUB_KEY").orEmpty()).orEmpty()
        // Nothing to ask for without the camera's node or its hub.
        if (deviceId.isEmpty() || controllerId.isEmpty()) return
        while (scope.isActive) {
            try {
                val device = withContext(Dispatchers.IO) {
                    ApiServiceClient(0).getDeviceByController(controllerId, deviceId, true).blockingFirst()
                }
                checkedDevice.value = PairingDevice(device.getId2(), device.nodeId.orEmpty(), device.isCamera, device.isActive)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e, "Camera %s not checked", deviceId)
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    companion object {
        const val POLL_INTERVAL_MS = 5_000L
    }
}
