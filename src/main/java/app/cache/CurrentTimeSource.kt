/*
 * Supplies the current wall-clock time in milliseconds, usable wherever a () -> Long is expected.
 */
package app.cache

object CurrentTimeSource : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
