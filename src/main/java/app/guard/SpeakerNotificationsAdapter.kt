/*
 * The speaker rows of the guard settings screen (the speaker-notifications role of the merged
 * MultiItemAdapter, variant 4): one switch row per speaker, "notification from <speaker>", checked
 * while the speaker announces guard events. A switch change (DeviceControlCallback, mode 3) is
 * stored in the selection and handed to onSpeakerToggled; a tap on the row flips the switch.
 * speakers is set by the suitable-devices reply, which then calls refresh.
 */
package app.guard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera.util2.CameraHelpers
import app.camera3.DeviceControlCallback
import app.helpers.AppHelper
import app.scripts.ui.SpeakerRowClickListener
import app.ui.binding.ListItemPairBinding
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Speaker

class SpeakerNotificationsAdapter(
    val selector: SpeakerNotifications,
    val onSpeakerToggled: (Speaker, Boolean) -> Unit,
) : RecyclerView.Adapter<DeviceRowItemHolder>() {

    var speakers: List<Speaker> = emptyList()

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = speakers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceRowItemHolder {
        val listItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_guard_speaker_notification_ds, parent, false) as CyberixListItem
        return DeviceRowItemHolder(this, ListItemPairBinding(listItem, listItem, 2))
    }

    override fun onBindViewHolder(holder: DeviceRowItemHolder, position: Int) {
        val speaker = speakers[position]
        val speakerId = speaker.smartSpeakerId
        holder.listItem.apply {
            setIsSecondary(true)
            setHeader(ListItemHeader(context.getString(R.string.notification_from, speaker.title)))
            setHint(context.getString(R.string.guard_speaker_notification_hint))
            // The stored state is restored with the change listener muted, so binding records
            // nothing.
            holder.loading = true
            CameraHelpers.updateSwitchChecked(this, selector.checkedStates[speakerId] ?: false)
            holder.loading = false
            AppHelper.setTrailingSwitchChangeListener(this, DeviceControlCallback(holder, this@SpeakerNotificationsAdapter, speakerId, speaker))
        }
        holder.binding.rootView.setOnClickListener(SpeakerRowClickListener(holder))
    }
}
