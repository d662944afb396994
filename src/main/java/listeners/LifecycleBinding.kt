/*
 * Binds an event bus subscription to a lifecycle (kind 1, the camera archive screen's archive
 * events): the subscriber is registered while its owner is started and unregistered when it stops,
 * so a stopped screen gets no events.
 */
package listeners

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

class LifecycleBinding(val bus: EventBus, val kind: Int, val subscriber: Any) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    override fun onStop(owner: LifecycleOwner) {
        bus.unregister(subscriber)
    }
}
