/*
 * Receives the result of re-checking the camera on the QR screen. Mode 0 treats value as a
 * nullable PairingDevice, and any other mode treats it as a Throwable. Each branch compares
 * expectedTag with the fragment's current deviceId, so a result for an id that has since changed
 * is ignored.
 */
package app.audio

import app.camera.model.PairingDevice
import app.wizard.flow.SetupStage
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import timber.log.Timber

/**
 * Обработчик проверки камеры на экране QR-кода: [mode] 0 — полученное устройство, иначе — ошибка.
 */
class CameraQrGenCallback(val expectedTag: String?, val fragment: CameraQrGenFragment, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val t = value as PairingDevice?
                if (expectedTag == fragment.deviceId && t != null) {
                    fragment.pairedDevice = t
                    // An offline device is still stored but does not request the SETUP stage.
                    if (t.online) {
                        fragment.bundleArgsProvider.requestStage(SetupStage.SETUP)
                    }
                }
            }
            else -> {
                val exception = value as Throwable
                Timber.w(exception, "Проверка камеры после возврата не удалась")
                // A failure for the current id resets both deviceId and pairedDevice.
                if (expectedTag == fragment.deviceId) {
                    fragment.deviceId = ""
                    fragment.pairedDevice = null
                }
            }
        }
    }
}
