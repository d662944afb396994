/*
 * Routes incoming socket messages into an unbounded channel, which the kind 0
 * LifecycleBindingSuspendLambda drains into writeThrough.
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
import kotlinx.coroutines.channels.Channel
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage

class SocketMessageRouter(
    bus: EventBus,
    cameras: CameraRepository,
    rooms: RoomSource,
    devices: DeviceRepositoryModule,
    houses: HouseRepository,
    ioScope: CoroutineScope,
) {
    var worker: ih.d0_2? = null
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
}
