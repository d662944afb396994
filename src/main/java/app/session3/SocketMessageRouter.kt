/*
 * Routes incoming socket messages into an unbounded channel, which drain, run in the coroutine
 * held as session, writes through to the repositories.
 */
package app.session3

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import app.continuation.CameraRepository
import app.data.rooms.RoomSource
import app.device.flow.DeviceRepositoryModule
import app.house.HouseRepository
import app.shared.SlotHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import timber.log.Timber

class SocketMessageRouter(
    bus: EventBus,
    cameras: CameraRepository,
    rooms: RoomSource,
    devices: DeviceRepositoryModule,
    houses: HouseRepository,
    ioScope: CoroutineScope,
) {
    var session: Job? = null
    /**
     * Holds the camera, room, device and house repositories in slots first to fourth.
     */
    val writeThrough: SlotHolder
    val channel: Channel<BaseSocketMessage>

    init {
        val holder = SlotHolder()
        holder.first = cameras
        holder.second = rooms
        holder.third = devices
        holder.fourth = houses
        writeThrough = holder
        // Unlimited buffer, so incoming messages are never dropped
        this.channel = Channel(Channel.UNLIMITED)
    }

    /**
     * Messages without a source are discarded. trySend on an unlimited channel never has to wait,
     * and its result is not checked.
     */
    @Subscribe
    fun onSocketMessage(message: BaseSocketMessage) {
        if (message.source == null) {
            return
        }
        channel.trySend(message)
    }

    /**
     * Drains the channel, writing each message through to the repositories. The loop suspends
     * until a message arrives and ends once the channel is closed; a failing message is logged
     * with its type and skipped, so one bad message does not end the drain.
     */
    suspend fun drain() {
        for (message in channel) {
            try {
                writeThrough.process(message)
            } catch (e: Exception) {
                Timber.w(e, "write-through failed: %s", message.type)
            }
        }
    }
}
