/*
 * The selector thread of a Wi-Fi provisioning session. It waits on one Selector for the device
 * channel that WifiConnectThread registers and hands each ready key to the ProgressListener
 * attached to it. Registration and cancellation run on other threads under lock after a wakeup:
 * once select returns, this thread takes the lock before going on, so a register or cancel in
 * progress completes first. A pending cancel (cancelPending) is flushed from the selector here,
 * then cleared and signalled through cancelDone.
 */
package app.dispatch5

import java.io.IOException
import java.nio.channels.ClosedSelectorException
import java.nio.channels.Selector
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import timber.log.Timber

class SelectorGuard : Thread("SelectorGuard") {
    val selector: Selector = Selector.open()
    val lock = ReentrantLock()
    val cancelDone: Condition = lock.newCondition()

    @Volatile
    var cancelPending = false

    init {
        // Nothing closes the selector, so the thread must not keep the process alive.
        isDaemon = true
    }

    override fun run() {
        try {
            while (selector.isOpen) {
                selector.select()
                lock.lock()
                try {
                    if (cancelPending) {
                        // A cancelled key leaves the selector at its next selection operation.
                        selector.selectNow()
                        cancelPending = false
                        cancelDone.signalAll()
                    }
                } finally {
                    lock.unlock()
                }
                val keys = selector.selectedKeys().iterator()
                while (keys.hasNext()) {
                    val key = keys.next()
                    keys.remove()
                    val listener = key.attachment() as ProgressListener?
                    if (key.isValid && listener != null) {
                        listener.receiveHello(key)
                    }
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "wifi_adding, selector failed")
        } catch (e: ClosedSelectorException) {
            Timber.w("wifi_adding, selector closed")
        }
    }
}
