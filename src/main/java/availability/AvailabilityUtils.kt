/*
 * Picks the availability that matters for the current connection: the remote server's when the
 * app works through remote access, the local server's otherwise. Null means not known yet.
 */
package availability

object AvailabilityUtils {
    @JvmStatic
    fun selectBoolean(isRemote: Boolean, local: Boolean?, remote: Boolean?): Boolean? = if (isRemote) remote else local
}
