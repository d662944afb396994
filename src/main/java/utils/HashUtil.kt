/*
 * Closes a resource the caller holds as AutoCloseable; a failure reaches the caller.
 */
package utils

object HashUtil {
    @JvmStatic
    fun close(closeable: AutoCloseable) = closeable.close()
}
