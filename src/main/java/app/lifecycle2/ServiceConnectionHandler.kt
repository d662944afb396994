/*
 * Handles service connection callbacks for two owners, chosen by kind. For kind 0 the owner is a
 * SmartServiceBinder: on connect and disconnect it sets its host activity's pendingStart flag,
 * which SmartServiceBinder.onStop reads to decide whether to unbind. For other kinds the owner is
 * a SessionLifecycleClient. On connect, its Messenger is built from the binder and its queued
 * messages are drained, then handed to a coroutine. On disconnect, the Messenger is cleared.
 */
package app.lifecycle2

import app.util.SessionLifecycleClient
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import android.util.Log
import app.smarthome.data.ServiceBinder
import logging.Logger
import app.cache.DrainQueueBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.CoroutineContext

class ServiceConnectionHandler(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        when (this.kind) {
            0 -> {
                val host = (this.owner as SmartServiceBinder).host
                // The binder must be the local SmartService binder.
                (binder as ServiceBinder).service
                val hostActivity = host as SmartHomeBaseActivity
                hostActivity.pendingStart = true
                Logger.log("onServiceConnected")
            }

            else -> {
                val client = this.owner as SessionLifecycleClient
                val pendingMessages = client.c as LinkedBlockingDeque<Any?>

                Log.d(
                    "SessionLifecycleClient",
                    "Connected to SessionLifecycleService. Queue size ${pendingMessages.size}"
                )

                // The Messenger is stored before the queue is drained, so the launched block and
                // later sends can reach the service.
                client.b = Messenger(binder)

                val drainedMessages = ArrayList<Any?>()
                // drainTo empties the deque in one call. Messages queued after this point stay in
                // the deque and are not part of this batch.
                pendingMessages.drainTo(drainedMessages)

                // The drained batch is sent from a new coroutine in the client's context, so this
                // binder callback does not wait for it.
                CoroutineScope(client.a as CoroutineContext).launch(
                    block = DrainQueueBlock(client, drainedMessages, null, 4),
                )
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (this.kind) {
            0 -> {
                val hostActivity = (this.owner as SmartServiceBinder).host as SmartHomeBaseActivity
                Logger.log("onServiceDisconnected")
                // Clearing the flag keeps SmartServiceBinder.onStop from unbinding a connection
                // that has already dropped.
                hostActivity.pendingStart = false
            }

            else -> {
                Log.d("SessionLifecycleClient", "Disconnected from SessionLifecycleService")
                (this.owner as SessionLifecycleClient).b = null
            }
        }
    }
}
