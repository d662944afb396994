/*
 * The opportunities tab's subscriber on the default event bus: each server availability report
 * (NetworkMessage, sent as the web socket connects or drops) goes to its callback on the main
 * thread.
 */
package tracking

import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventSubscriber(val callback: (Boolean) -> Unit) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(message: NetworkMessage) {
        callback(message.isServerAvailable)
    }
}
