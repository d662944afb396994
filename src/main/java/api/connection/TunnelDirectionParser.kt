/*
 * Only the exact lowercase strings "up" and "down" map to UP and DOWN, so "Up" or null gives
 * UNKNOWN.
 */
package api.connection

object TunnelDirectionParser {
    @JvmStatic fun parse(value: String?): LinkState = when (value) {
        "up" -> LinkState.UP;
        "down" -> LinkState.DOWN;
        else -> LinkState.UNKNOWN;
    }
}
