/*
 * The PIN lockout timer: data holds the lock start in epoch seconds (null when not locked), and a
 * lock lasts LOCK_SECONDS from its start. The PIN screen saves and restores data across pauses.
 */
package locking

class PinLock {
    @JvmField
    var data: Long? = null

    /** Seconds left of the lock at [nowSeconds]; 0 or less when the lock is over or not set. */
    fun remainingSeconds(nowSeconds: Long): Int {
        val start = data ?: return 0
        return (LOCK_SECONDS - (nowSeconds - start)).toInt()
    }

    companion object {
        const val LOCK_SECONDS = 30L
    }
}
