/*
 * Host whose observers a LifecycleCallbacks of kind 1 registers in onStart and unregisters in
 * onStop.
 */
package app.camera.player

interface ObserverHost {
    val observers: Observers

    interface Observers {
        fun register(observer: HostObserver)

        fun unregister(observer: HostObserver)
    }
}
