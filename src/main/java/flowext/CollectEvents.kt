/*
 * Delivers the camera pairing events of the wizard's EventBus to a screen: the subscriber is
 * registered while the fragment's view is started and unregistered when it stops, so events reach
 * the handler on the main thread only while the view is shown.
 */
package flowext

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.cyberix.android.feature.camera.api.CameraPairingEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import state.events.DeviceRegistry

fun collectEvents(fragment: Fragment, registry: DeviceRegistry, onEvent: (CameraPairingEvent) -> Unit) {
    val subscriber = PairingEventSubscriber(onEvent)
    fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = registry.eventBus.register(subscriber)

        override fun onStop(owner: LifecycleOwner) = registry.eventBus.unregister(subscriber)
    })
}

class PairingEventSubscriber(private val onEvent: (CameraPairingEvent) -> Unit) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPairingEvent(event: CameraPairingEvent) = onEvent(event)
}
