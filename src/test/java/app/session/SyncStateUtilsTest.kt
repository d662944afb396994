/*
 * Checks that SyncStateUtils.isSyncEnabled reads the sticky NetworkMessage and
 * NetworkMessageLocalServer on the default EventBus. It is false with no sticky messages, true
 * when the local-server message's first flag is true and the cloud one's is false, and false again
 * once the cloud flag turns true.
 */
package app.session

import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SyncStateUtilsTest {

    @After
    fun clearStickyMessages() {
        // Sticky events stay in the process-wide default bus, so they are removed after each test
        // to keep them out of other tests.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun syncIsOnOnlyWhenTheLocalServerAnswersWithoutTheCloud() {
        assertFalse(SyncStateUtils.isSyncEnabled())

        EventBus.getDefault().postSticky(NetworkMessage(false, false))
        EventBus.getDefault().postSticky(NetworkMessageLocalServer(true, false))
        assertTrue(SyncStateUtils.isSyncEnabled())

        EventBus.getDefault().postSticky(NetworkMessage(true, false))
        assertFalse(SyncStateUtils.isSyncEnabled())
    }
}
