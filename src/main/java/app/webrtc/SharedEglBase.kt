/*
 * The one EglBase that all WebRTC players of the process share. A player that starts creates it
 * under the lock if it is missing and adds a reference; a player that is released drops its
 * reference, and the last one releases the EglBase. WebRtcPlayer uses the object's fields,
 * PlayerManager the top-level names below, which are the same state.
 */
package app.webrtc

import org.webrtc.EglBase

object SharedEglBase {
    @JvmField
    val lock = Any()

    @JvmField
    var eglBase: EglBase? = null

    @JvmField
    var refCount = 0
}

val eglLock: Any
    get() = SharedEglBase.lock

var eglRefCount: Int
    get() = SharedEglBase.refCount
    set(value) {
        SharedEglBase.refCount = value
    }

var sharedEglBase: EglBase?
    get() = SharedEglBase.eglBase
    set(value) {
        SharedEglBase.eglBase = value
    }
