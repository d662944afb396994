/*
 * A one-shot flag: trySetFlag raises it only if it was down, so of several callers racing after a
 * clearFlag exactly one gets true; clearFlag lowers it again.
 */
package app.startup2

import java.util.concurrent.atomic.AtomicBoolean

class OneShotFlag {
    private val flag = AtomicBoolean(false)

    fun clearFlag() = flag.set(false)

    fun isFlagSet(): Boolean = flag.get()

    fun trySetFlag(): Boolean = flag.compareAndSet(false, true)
}
