/*
 * Creates the ggwave encoder of the add-camera-by-sound screens: a new encoder, set up natively
 * and opened for encode. A native side that is missing or fails to set up comes out as
 * AppException, which the screens log before opening without sound.
 */
package app.sound

import app.error.AppException
import org.cyberix.android.core.ggwave.NativeGgWaveEncoder

object IconResolver {
    @JvmStatic
    fun createEncoder(): NativeGgWaveEncoder {
        val encoder = NativeGgWaveEncoder()
        val ready = try {
            NativeGgWaveEncoder.init(encoder)
        } catch (e: UnsatisfiedLinkError) {
            throw AppException("нативный энкодер ggwave не связан", e)
        }
        if (!ready) throw AppException("энкодер ggwave не инициализирован", null)
        encoder.open = true
        return encoder
    }
}
