/*
 * Resolves remote-control key names for a Device into the values that a per-layout key map assigns
 * to them, and falls back to the key name itself when nothing is mapped. The constructor uses
 * variant to choose which dispatcher lazy wraps to produce keyMap. Every key getter then
 * reads that map, through getKeyMap or keyMap.value, and builds its pair in the same way.
 * getPropertyValue works on its own and scans the device's properties instead of the key map. No
 * method here writes to the map, so the only shared state is keyMap plus the device and variant
 * fixed at construction.
 */
package app.home2

import java.util.HashMap

import app.camera3.ActionDispatcher
import app.text.StringUtils
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Each key getter returns a pair of the mapped value (or the key name itself when
 * nothing non-empty is mapped) and the raw mapped value (empty when missing).
 */
class RemoteKeyLayout(@JvmField val device: Device, @JvmField val variant: Int) {
    /**
     * Chosen once from variant. Values 1 to 4 each get their RemoteKeyMaps map. Any
     * other value, including 0 or a negative number, gets an ActionDispatcher with the same code
     * as variant 1. Both this field and variant are vals, so another layout needs a new
     * RemoteKeyLayout.
     */
    @JvmField
    val keyMap: Lazy<HashMap<String, String>> = (when (variant) {
        1 -> lazy { RemoteKeyMaps.keyMap(this, 1) }
        2 -> lazy { RemoteKeyMaps.keyMap(this, 2) }
        3 -> lazy { RemoteKeyMaps.keyMap(this, 3) }
        4 -> lazy { RemoteKeyMaps.keyMap(this, 4) }
        else -> lazy(ActionDispatcher(22, this))
    }) as Lazy<HashMap<String, String>>

    /**
     * Every branch returns keyMap.value, so the map is the same whatever the variant. The variant
     * only mattered when keyMap was built.
     */
    fun getKeyMap(): HashMap<String, String> = when (this.variant) {
        1 -> this.keyMap.value
        3 -> this.keyMap.value
        else -> this.keyMap.value
    }

    /**
     * Walks device.getProperties() in list order and returns the value of the first property whose
     * id or title matches key through StringUtils.contains. If two properties match, the earlier
     * one wins. Returns "" when the list is empty or nothing matches, and a caller cannot tell
     * that apart from a matching property whose value prints as empty.
     */
    fun getPropertyValue(key: String): String {
        for (prop in this.device.getProperties()) {
            if (StringUtils.contains(prop.getId(), key, false) || StringUtils.contains(prop.title, key, false)) {
                // The value is turned into text with toString(), so a non-string property comes
                // back in its string form.
                return prop.value.toString()
            }
        }
        return ""
    }

    /**
     * Shows the pattern every getter below shares. If the map holds "MUTE" -> "m1", the result is
     * ("m1", "m1"). If "MUTE" is missing or maps to "", the result is ("MUTE", ""). An empty
     * second element is therefore the way a caller learns that no real mapping exists.
     */
    fun getMuteKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("MUTE") ?: "").ifEmpty { "MUTE" }, map.get("MUTE") ?: "")
        }
        3 -> {
            val map = getKeyMap()
            Pair((map.get("MUTE") ?: "").ifEmpty { "MUTE" }, map.get("MUTE") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("MUTE") ?: "").ifEmpty { "MUTE" }, map.get("MUTE") ?: "")
        }
    }

    /**
     * Digit getters use the digit character itself as the map key, here "8", and fall back to that
     * same character. The result is the same in both branches.
     */
    fun getDigit8Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("8") ?: "").ifEmpty { "8" }, map.get("8") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("8") ?: "").ifEmpty { "8" }, map.get("8") ?: "")
        }
    }

    /**
     * Has no variant branch but resolves "SETTINGS" the same way as the branched getters.
     */
    fun getSettingsKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("SETTINGS") ?: "").ifEmpty { "SETTINGS" }, map.get("SETTINGS") ?: "")
    }

    /**
     * Reads keyMap.value directly instead of calling getKeyMap(). Both give the same map, so the
     * pair matches what the other getters would build for "TEMP_DOWN".
     */
    fun getTemperatureDownKey(): Pair<String, String> {
        val map = this.keyMap.value
        return Pair((map.get("TEMP_DOWN") ?: "").ifEmpty { "TEMP_DOWN" }, map.get("TEMP_DOWN") ?: "")
    }

    fun getDigit3Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("3") ?: "").ifEmpty { "3" }, map.get("3") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("3") ?: "").ifEmpty { "3" }, map.get("3") ?: "")
        }
    }

    /**
     * The branches for variant 1, variant 3 and the rest are identical, so volume down resolves
     * the same way for every layout.
     */
    fun getVolumeDownKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("VOL_DOWN") ?: "").ifEmpty { "VOL_DOWN" }, map.get("VOL_DOWN") ?: "")
        }
        3 -> {
            val map = getKeyMap()
            Pair((map.get("VOL_DOWN") ?: "").ifEmpty { "VOL_DOWN" }, map.get("VOL_DOWN") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("VOL_DOWN") ?: "").ifEmpty { "VOL_DOWN" }, map.get("VOL_DOWN") ?: "")
        }
    }

    /**
     * Same digit lookup, on "6".
     */
    fun getDigit6Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("6") ?: "").ifEmpty { "6" }, map.get("6") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("6") ?: "").ifEmpty { "6" }, map.get("6") ?: "")
        }
    }

    fun getDigit4Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("4") ?: "").ifEmpty { "4" }, map.get("4") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("4") ?: "").ifEmpty { "4" }, map.get("4") ?: "")
        }
    }

    /**
     * Gives the same pair as getPowerRawKey, since both look up "POWER" in the same map.
     */
    fun getPowerKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("POWER") ?: "").ifEmpty { "POWER" }, map.get("POWER") ?: "")
        }
        3 -> {
            val map = getKeyMap()
            Pair((map.get("POWER") ?: "").ifEmpty { "POWER" }, map.get("POWER") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("POWER") ?: "").ifEmpty { "POWER" }, map.get("POWER") ?: "")
        }
    }

    fun getDigit9Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("9") ?: "").ifEmpty { "9" }, map.get("9") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("9") ?: "").ifEmpty { "9" }, map.get("9") ?: "")
        }
    }

    /**
     * A missing or empty "0" entry yields ("0", ""), so the first element is never empty.
     */
    fun getDigit0Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("0") ?: "").ifEmpty { "0" }, map.get("0") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("0") ?: "").ifEmpty { "0" }, map.get("0") ?: "")
        }
    }

    /**
     * Like getVolumeDownKey, the three branches read the same map and key.
     */
    fun getVolumeUpKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("VOL_UP") ?: "").ifEmpty { "VOL_UP" }, map.get("VOL_UP") ?: "")
        }
        3 -> {
            val map = getKeyMap()
            Pair((map.get("VOL_UP") ?: "").ifEmpty { "VOL_UP" }, map.get("VOL_UP") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("VOL_UP") ?: "").ifEmpty { "VOL_UP" }, map.get("VOL_UP") ?: "")
        }
    }

    /**
     * An unmapped STOP comes back as ("STOP", ""). A caller that sends the first element unchecked
     * would send the bare key name.
     */
    fun getStopKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("STOP") ?: "").ifEmpty { "STOP" }, map.get("STOP") ?: "")
    }

    /**
     * Same fallback rule for "ENTER".
     */
    fun getEnterKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("ENTER") ?: "").ifEmpty { "ENTER" }, map.get("ENTER") ?: "")
    }

    fun getTrackPreviousKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("TRACK_PREVIOS") ?: "").ifEmpty { "TRACK_PREVIOS" }, map.get("TRACK_PREVIOS") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("TRACK_PREVIOS") ?: "").ifEmpty { "TRACK_PREVIOS" }, map.get("TRACK_PREVIOS") ?: "")
        }
    }

    /**
     * The channel getters have no variant branch and depend only on the shared keyMap.
     */
    fun getChannelUpKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CHANNEL_UP") ?: "").ifEmpty { "CHANNEL_UP" }, map.get("CHANNEL_UP") ?: "")
    }

    fun getChannelDownKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CHANNEL_DOWN") ?: "").ifEmpty { "CHANNEL_DOWN" }, map.get("CHANNEL_DOWN") ?: "")
    }

    fun getHomeKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("HOME") ?: "").ifEmpty { "HOME" }, map.get("HOME") ?: "")
    }

    /**
     * Same digit lookup, on "1".
     */
    fun getDigit1Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("1") ?: "").ifEmpty { "1" }, map.get("1") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("1") ?: "").ifEmpty { "1" }, map.get("1") ?: "")
        }
    }

    fun getDigit5Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("5") ?: "").ifEmpty { "5" }, map.get("5") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("5") ?: "").ifEmpty { "5" }, map.get("5") ?: "")
        }
    }

    /**
     * Both branches resolve "TRACK_NEXT" identically.
     */
    fun getTrackNextKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("TRACK_NEXT") ?: "").ifEmpty { "TRACK_NEXT" }, map.get("TRACK_NEXT") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("TRACK_NEXT") ?: "").ifEmpty { "TRACK_NEXT" }, map.get("TRACK_NEXT") ?: "")
        }
    }

    fun getDigit2Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("2") ?: "").ifEmpty { "2" }, map.get("2") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("2") ?: "").ifEmpty { "2" }, map.get("2") ?: "")
        }
    }

    /**
     * Same digit lookup, on "7".
     */
    fun getDigit7Key(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("7") ?: "").ifEmpty { "7" }, map.get("7") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("7") ?: "").ifEmpty { "7" }, map.get("7") ?: "")
        }
    }

    /**
     * Reads keyMap.value directly, so the result equals what getKeyMap() would give for "MODE".
     */
    fun getModeKey(): Pair<String, String> {
        val map = this.keyMap.value
        return Pair((map.get("MODE") ?: "").ifEmpty { "MODE" }, map.get("MODE") ?: "")
    }

    /**
     * Pairs with getTemperatureDownKey. Both bypass getKeyMap() but read the same map.
     */
    fun getTempUpKey(): Pair<String, String> {
        val map = this.keyMap.value
        return Pair((map.get("TEMP_UP") ?: "").ifEmpty { "TEMP_UP" }, map.get("TEMP_UP") ?: "")
    }

    /**
     * The four cursor getters each look up their own name, such as "CURSOR_DOWN", and keep the
     * name when it is unmapped.
     */
    fun getCursorDownKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CURSOR_DOWN") ?: "").ifEmpty { "CURSOR_DOWN" }, map.get("CURSOR_DOWN") ?: "")
    }

    fun getSourceKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("SOURCE") ?: "").ifEmpty { "SOURCE" }, map.get("SOURCE") ?: "")
    }

    fun getCursorRightKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CURSOR_RIGHT") ?: "").ifEmpty { "CURSOR_RIGHT" }, map.get("CURSOR_RIGHT") ?: "")
    }

    /**
     * Same fallback rule for "BACK".
     */
    fun getBackKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("BACK") ?: "").ifEmpty { "BACK" }, map.get("BACK") ?: "")
    }

    fun getCursorLeftKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CURSOR_LEFT") ?: "").ifEmpty { "CURSOR_LEFT" }, map.get("CURSOR_LEFT") ?: "")
    }

    /**
     * Both branches return the same pair for "PLAY_PAUSE".
     */
    fun getPlayPauseKey(): Pair<String, String> = when (this.variant) {
        1 -> {
            val map = getKeyMap()
            Pair((map.get("PLAY_PAUSE") ?: "").ifEmpty { "PLAY_PAUSE" }, map.get("PLAY_PAUSE") ?: "")
        }
        else -> {
            val map = getKeyMap()
            Pair((map.get("PLAY_PAUSE") ?: "").ifEmpty { "PLAY_PAUSE" }, map.get("PLAY_PAUSE") ?: "")
        }
    }

    fun getCursorUpKey(): Pair<String, String> {
        val map = getKeyMap()
        return Pair((map.get("CURSOR_UP") ?: "").ifEmpty { "CURSOR_UP" }, map.get("CURSOR_UP") ?: "")
    }

    /**
     * Builds exactly the pair that getPowerKey builds for "POWER". The first element still falls
     * back to the key name, and only the second element is the raw mapped value, empty when
     * missing.
     */
    fun getPowerRawKey(): Pair<String, String> {
        val map = this.keyMap.value
        return Pair((map.get("POWER") ?: "").ifEmpty { "POWER" }, map.get("POWER") ?: "")
    }
}
