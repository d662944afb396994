/*
 * The guard settings' speaker notification choices: the house's speakers as the suitable-devices
 * reply lists them (selected) and, per speaker id, whether the speaker announces guard events. The
 * list rows show and change the flags; the apply request sends the speakers with their current
 * flags.
 */
package app.guard

import org.cyberix.android.iotapi.entity.device.Speaker

class SpeakerNotifications {

    var selected: Set<Speaker> = emptySet()

    /** Speaker id to its notify flag, as loaded and as the rows' switches change it. */
    val notifyStates: MutableMap<String, Boolean> = LinkedHashMap()

    /** The flags the rows show: the same map the reply and the switches write. */
    val checkedStates: Map<String, Boolean>
        get() = notifyStates

    fun setItemChecked(id: String, checked: Boolean) {
        notifyStates[id] = checked
    }

    /** The listed speakers, each carrying its current notify flag. */
    val speakers: List<Speaker>
        get() = selected.map { speaker ->
            speaker.setNotify(notifyStates[speaker.smartSpeakerId] ?: speaker.isNotify)
            speaker
        }
}
