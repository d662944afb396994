/*
 * Binds the card for non-on/off devices and adds status badges and an IR indicator to it. Once the
 * base card is bound, it shows sound and microphone badges for smart speakers that are not
 * external speakers. It then hides badges that would overflow the adapter's cellWidth. Next it
 * reuses or inserts an IR indicator found by its tag in the parameters row, and finally collapses
 * that row when none of its children is visible. Every visibility is set again on each bind, so a
 * reused holder does not keep the previous device's badges.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.device.DeviceCommands
import app.settings.AppSettings
import app.ui.widgets.HorizontalAlignment
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * DeviceListAdapter creates this holder for view type 1, which is every device that DeviceCommands
 * does not report as an on/off device.
 */
class DeviceSensorViewHolder(
    adapter: DeviceListAdapter,
    itemView: View,
    onClickListener: DeviceCardListener,
) : DeviceCardViewHolder(adapter, itemView, onClickListener) {

    /**
     * Kept with the DeviceListAdapter type so that bind can read cellWidth from it.
     */
    val adapter2: DeviceListAdapter = adapter

    val soundBadge: StatusTooltipImageView =
        itemView.findViewById(R.id.device_sound_badge)
    val micBadge: StatusTooltipImageView =
        itemView.findViewById(R.id.device_mic_badge)

    /**
     * Both badges get the same offset from AppSettings.dpToPx(-2) and end-aligned tooltips once per
     * holder, since bind never changes these settings.
     */
    init {
        for (badge in listOf(soundBadge, micBadge)) {
            badge.offsetDp = AppSettings.dpToPx(-2)
            badge.setTooltipHorizontal(HorizontalAlignment.END)
        }
    }

    override fun bind(device: Device, compact: Boolean) {
        super.bind(device, compact)

        val isSmartSpeaker = device.isClassType(EDeviceClassType.SMART_SPEAKER)
        // Every smart speaker reads its own switches (DeviceCommands.isExternalSpeaker of another
        // version exists nowhere, and no device class, kind or purpose names an external speaker).

        // Only a property whose value prints exactly as "0" counts as off. A missing property, a
        // null value or any other value leaves this false, so SPK_ONFF = 0 shows the silent-mode
        // badge and SPK_ONFF = 1 does not.
        val isSoundOff: Boolean = if (isSmartSpeaker) {
            val speakerProp = device.findPropertyByKind("SPK_ONFF")
            val speakerState = speakerProp?.value?.toString()
            speakerState == "0"
        } else {
            false
        }

        val isMicOff: Boolean = if (isSmartSpeaker) {
            val micProp = device.findPropertyByKind("MIC_ONFF")
            val micState = micProp?.value?.toString()
            micState == "0"
        } else {
            false
        }

        // Sound badge
        if (isSoundOff) {
            // The else branch calls reset on every bind where the state is not off, so the badge
            // always follows the device being bound now.
            StatusTooltipImageView.setStatusIcon(
                soundBadge,
                R.drawable.ic_media_volume_slash,
                R.color.icon_secondary,
                R.string.device_status_silent_mode_on
            )
        } else {
            soundBadge.reset()
        }

        // Mic badge
        if (isMicOff) {
            StatusTooltipImageView.setStatusIcon(
                micBadge,
                R.drawable.ic_media_microphone_slash,
                R.color.icon_secondary,
                R.string.microphone_disabled
            )
        } else {
            micBadge.reset()
        }

        // Обновляем видимость иконок до измерения
        if (soundBadge.visibility != View.VISIBLE) soundBadge.visibility = View.GONE
        // Turning INVISIBLE into GONE means a badge that is not shown takes no layout space; the
        // width count below looks only at VISIBLE views either way.
        if (micBadge.visibility != View.VISIBLE) micBadge.visibility = View.GONE

        // Ширина видимых иконок: размер каждой плюс промежутки между ними
        fun computeBadgesWidth(iconSizePx: Int, iconMarginPx: Int): Int {
            // The base holder's status icon view and state frame are counted along with the
            // badges; the nullable element type lets either of them be null, which simply does not
            // count.
            val allIconViews = listOf<FrameLayout?>(soundBadge, micBadge, statusIconView, stateFrame)

            val visibleBadges = allIconViews.count { it != null && it.visibility == View.VISIBLE }

            // n visible icons need n sizes plus n-1 gaps, so with size 24 and gap 4, three icons
            // take 3*24 + 2*4 = 80 px, and none take 0.
            return when (visibleBadges) {
                0 -> 0
                else -> (visibleBadges - 1) * iconMarginPx + iconSizePx * visibleBadges
            }
        }

        // Скрываем значки, если они не помещаются в доступную ширину
        val availableWidth = adapter2.cellWidth
        // cellWidth is -1 until the adapter has measured its list, and any value that is not
        // positive skips all width-based hiding.
        if (availableWidth > 0) {
            val resources = itemView.resources
            val iconSizePx = resources.getDimensionPixelSize(R.dimen.device_row_cell_size)
            val iconMarginPx = resources.getDimensionPixelSize(R.dimen.device_row_cell_interval)

            // The sound badge is dropped first, and the width is worked out again so the mic badge
            // goes only if the row still overflows. With four icons of 24 and gap 4 the row needs
            // 108, or 80 without sound: at 70 px both badges go, at 80 px only the sound badge
            // goes.
            if (computeBadgesWidth(iconSizePx, iconMarginPx) > availableWidth) {
                soundBadge.visibility = View.GONE
            }
            if (computeBadgesWidth(iconSizePx, iconMarginPx) > availableWidth) {
                micBadge.visibility = View.GONE
            }
        }

        val isIrDevice = device.isIrDevice() || device.isHubIrDevice()
        val params = paramsRow
        // Looking the view up by tag lets a reused holder keep the indicator it added before
        // instead of stacking another copy.
        val existingIrView = params.findViewWithTag<View>("ir_indicator")

        if (isIrDevice) {
            val irView: View
            if (existingIrView != null) {
                irView = existingIrView
            } else {
                // It is inflated without attaching, then tagged and inserted at index 0 by hand,
                // so later binds find this same view.
                irView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_device_kind, params, false)
                irView.tag = "ir_indicator"
                params.addView(irView, 0) // Добавляем в начало контейнера
            }

            // The text of the kind layout is hidden, so only the icon, tinted with the secondary
            // icon colour, is shown.
            irView.findViewById<TextView>(R.id.device_kind_value).visibility = View.GONE

            val icon = irView.findViewById<ImageView>(R.id.device_kind_icon)
            icon.setImageResource(R.drawable.ic_device_media_centre)
            icon.setColorFilter(context.getColor(R.color.icon_secondary))
            
            irView.visibility = View.VISIBLE
        } else if (existingIrView != null) {
            // For non-IR devices the indicator is hidden, not removed, so it stays ready for reuse
            // if this holder later shows an IR device.
            existingIrView.visibility = View.GONE
        }

        // bindParams runs before the scan below so that the scan sees the row's final state.
        bindParams(device)

        // A row with no VISIBLE child, including one with no children at all, is set to GONE so it
        // takes no space in the card.
        var anyVisible = false
        for (i in 0 until params.childCount) {
            if (params.getChildAt(i).visibility == View.VISIBLE) {
                anyVisible = true
                break
            }
        }
        params.visibility = if (anyVisible) View.VISIBLE else View.GONE
    }
}
