/*
 * Hands a loaded MQTT provisioning payload to the camera pairing screen that asked for it: the QR
 * code screen (listener id 0) or the sound screen, each through its onProvisioning.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.audio.ProvisioningFunctionReference
import app.camera2.MqttProvisioning
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment

internal class MqttConfigCallback(val listener: ProvisioningFunctionReference) : (MqttProvisioning) -> Unit {

    override fun invoke(provisioning: MqttProvisioning) {
        when (listener.id) {
            0 -> (listener.fragment as CameraQrGenFragment).onProvisioning(provisioning)
            else -> (listener.fragment as CameraSoundGenFragment).onProvisioning(provisioning)
        }
    }
}
