/*
 * Creates DeviceGroupViewHolder views from layout_device_group_card and fills them from the card
 * at each position. The overrides B and C reset a holder in the same way: they cancel its handler
 * work, clear boundId and dismiss status popups. v does the same reset when the holder's boundId
 * differs from the card's id, then fills the text, icon, count, offline badge and voice
 * warning. bindItem, which sets the power controls, runs only in that case.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.device.HomeStatusBadgeMapper
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

class DeviceGroupAdapter(
    val listener: (DeviceGroupCard) -> Unit,
    val actions: DeviceActionHandler,
) : ListAdapter<DeviceGroupCard, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = DeviceGroupCardDiff()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        with(holder as DeviceGroupViewHolder) {
            mainHandler.removeCallbacksAndMessages(null)
            boundId = null
            deviceStatusIcon.dismissPopups()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        with(holder as DeviceGroupViewHolder) {
            mainHandler.removeCallbacksAndMessages(null)
            boundId = null
            deviceStatusIcon.dismissPopups()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        with(holder as DeviceGroupViewHolder) {
            val statusIcon = deviceStatusIcon
            val card = this@DeviceGroupAdapter.getItem(i)

            // When the ids differ, the holder's popups and pending handler work are cleared before
            // any new content is drawn into the reused view.
            val itemChanged = boundId != card.id

            if (itemChanged) {
                mainHandler.removeCallbacksAndMessages(null)
                boundId = null
                statusIcon.dismissPopups()
            }

            item = card

            deviceTitle.text = card.title
            this.deviceIcon.setImageResource(card.iconRes)
            groupDeviceCount.text = card.deviceCount.toString()

            val isAvailable = card.isAvailable

            // An offline card shows the offline badge style from HomeStatusBadgeMapper. An
            // available card resets and hides the icon, so no badge from an earlier card stays on
            // the view.
            if (!isAvailable) {
                val badge = HomeStatusBadgeMapper.offlineStyle
                StatusTooltipImageView.setStatusIcon(
                    statusIcon,
                    badge.iconRes,
                    badge.colorRes,
                    badge.labelRes,
                )
            } else {
                statusIcon.reset()
                statusIcon.isVisible = false
            }

            val voiceWarning = card.voiceWarning
            with(voiceStatusIcon) {
                // Null hides the voice icon and dismisses its popups. An empty string falls back
                // to the voice_error resource, and any other text becomes the tooltip itself.
                if (voiceWarning == null) {
                    dismissPopups()
                    isVisible = false
                } else {
                    isVisible = true
                    if (voiceWarning.isEmpty()) {
                        setStatusTooltipTextRes(R.string.voice_error)
                    } else {
                        setStatusTooltipText(voiceWarning)
                    }
                }
            }

            if (itemChanged) {
                bindItem(card)
            }

            // Set on every bind, not only when bindItem runs, so the itemView listener always carries the
            // current card. A card tap opens the group screen (DeviceActionHandler action 1).
            itemView.setOnClickListener { actions.invoke(card) }
        }
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        i: Int,
    ): RecyclerView.ViewHolder = DeviceGroupViewHolder(
        this,
        LayoutInflater.from(group.context).inflate(
            R.layout.layout_device_group_card,
            group,
            false,
        ),
    )
}
