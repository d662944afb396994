/*
 * Kotlin wrapper over a native ggwave encoder that turns a text message into a ShortArray of
 * samples through JNI. The companion init runs native setup. encode requires the open flag to be
 * true, and close releases native resources by clearing that flag before calling freeNative.
 */
package org.cyberix.android.core.ggwave

import app.error.AppException

class NativeGgWaveEncoder : AutoCloseable {
    var open = false

    fun encode(message: String): ShortArray {
        check(open) { "энкодер закрыт" }
        // A missing native binding surfaces as AppException wrapping the link error, and a null
        // result from the native side becomes AppException with no cause.
        return try {
            encodeNative(message)
        } catch (e: UnsatisfiedLinkError) {
            throw AppException("нативный метод кодирования не связан", e)
        } ?: throw AppException("ggwave не смог закодировать сообщение", null)
    }

    override fun close() {
        // The early return keeps freeNative from running a second time on repeated close calls.
        if (!open) return
        open = false
        freeNative()
    }

    private external fun initNative(): Boolean
    private external fun encodeNative(message: String): ShortArray?
    private external fun freeNative()

    companion object {
        /**
         * Проинициализировать нативный энкодер.
         */
        @JvmStatic
        fun init(encoder: NativeGgWaveEncoder): Boolean {
            return encoder.initNative()
        }
    }
}
