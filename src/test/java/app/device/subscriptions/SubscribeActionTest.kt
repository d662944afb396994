/*
 * Checks that SubscribeAction, used as an ObservableOnSubscribe, registers on the holder's event
 * bus when subscribed. It must turn each DeviceStatusMessage that carries a status into a
 * CameraDeviceStatusChanged emission and unregister from the bus when the observer is disposed.
 */
package app.device.subscriptions

import android.app.Application
import app.camera2.CameraDeviceStatusChanged
import app.dispatch4.EventBusHolder
import io.reactivex.Observable
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeActionTest {

    /**
     * Builds a message for device "cam-1". A null status is used for the message that should be
     * dropped.
     */
    private fun statusMessage(status: DeviceStatus?) = DeviceStatusMessage().apply {
        deviceId = "cam-1"
        newStatus = status
    }

    @Test
    fun deviceStatusMessagesReachTheStreamUntilItIsDisposed() {
        val holder = EventBusHolder(1)
        // test() subscribes at once, so the bus registration happens on this line.
        val observer = Observable.create(SubscribeAction(holder, 1)).test()
        observer.assertNoErrors()
        assertTrue(holder.bus.hasSubscriberForEvent(DeviceStatusMessage::class.java))

        holder.bus.post(statusMessage(DeviceStatus.ONLINE))
        // A message without a new status is dropped.
        holder.bus.post(statusMessage(null))
        // Only the ONLINE message is emitted, with an empty second field and the status name as
        // the third.
        observer.assertValues(CameraDeviceStatusChanged("cam-1", "", "ONLINE"))

        observer.dispose()
        // After disposal, the bus has no subscriber left for this message type.
        assertFalse(holder.bus.hasSubscriberForEvent(DeviceStatusMessage::class.java))
    }
}
