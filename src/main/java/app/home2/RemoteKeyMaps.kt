/*
 * The button maps of RemoteKeyLayout: each layout variant maps the remote-control button names it
 * shows to the keys of the device's actions that carry those names. These were variants 1-4 of a
 * callback holder the shrinker merged (app.camera.settings.CallbackDispatcher kinds 22, 24, 26, 28).
 */
package app.home2

import org.cyberix.android.iotapi.entity.device.Device

object RemoteKeyMaps {
    /** Variant 1: media player buttons and digits. */
    private val MEDIA_WITH_DIGITS = setOf(
        "TRACK_PREVIOS", "VOL_UP", "VOL_DOWN", "PLAY_PAUSE", "MUTE", "STOP", "POWER", "TRACK_NEXT",
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
    )

    /** Variant 2: climate buttons, matched by action key or title. */
    private val CLIMATE = setOf("POWER", "TEMP_UP", "TEMP_DOWN", "MODE")

    /** Variant 3: media player buttons. */
    private val MEDIA = setOf("TRACK_PREVIOS", "VOL_UP", "VOL_DOWN", "PLAY_PAUSE", "MUTE", "POWER", "TRACK_NEXT")

    /** Variant 4: TV buttons: cursor, channels, source, home, settings and digits. */
    private val TV = setOf(
        "SETTINGS", "CHANNEL_DOWN", "SOURCE", "VOL_UP", "CHANNEL_UP", "VOL_DOWN", "PLAY_PAUSE",
        "CURSOR_UP", "BACK", "HOME", "MUTE", "ENTER", "POWER", "CURSOR_DOWN", "CURSOR_LEFT",
        "CURSOR_RIGHT", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
    )

    /**
     * Maps each listed title to the key of the device's action with that exact title; with
     * repeated titles the last action wins, and untitled or unlisted actions are skipped.
     */
    private fun byTitle(device: Device, titles: Set<String>): HashMap<String, String> {
        val keyMap = HashMap<String, String>()
        for (action in device.getActionValues()) {
            val title = action.title
            if (title != null && title in titles) {
                keyMap[title] = action.key
            }
        }
        return keyMap
    }

    @JvmStatic
    fun keyMap(layout: RemoteKeyLayout, variant: Int): HashMap<String, String> = when (variant) {
        2 -> {
            // An action qualifies by its key first, then by its title; the value is always its
            // key. Example: key "k7" with title "POWER" maps "POWER" to "k7".
            val keyMap = HashMap<String, String>()
            for (action in layout.device.getActionValues()) {
                val name = when {
                    CLIMATE.contains(action.key) -> action.key
                    CLIMATE.contains(action.title) -> action.title
                    else -> null
                }
                if (name != null) keyMap[name] = action.key
            }
            keyMap
        }
        3 -> byTitle(layout.device, MEDIA)
        4 -> byTitle(layout.device, TV)
        else -> byTitle(layout.device, MEDIA_WITH_DIGITS)
    }
}
