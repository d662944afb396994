/*
 * Ends a subscription when its lifecycle owner is destroyed. Kind 1 takes the subscriber off the
 * default event bus (the opportunities tab registers it in onViewCreated and hands it here on its
 * view lifecycle).
 */
package subscriptions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

class UnsubscribeObserver(val kind: Int, val subscriber: Any) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(subscriber)
    }
}
