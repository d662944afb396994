/*
 * Holds the views of one device group card, sets them up once, and then chooses the power control
 * for a given card. The constructor finds every child view and gives the card a ripple background
 * with a normal and a pressed color. It also strips the toggle down to a padded, icon-only button.
 * DeviceGroupAdapter creates these holders and fills in the title, count and status icons itself.
 * It calls bindItem only when the card's id differs from boundId, so bindItem deals only with
 * which power button shows and where its clicks go.
 */
package app.dashboard

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.common.ui.StateRippleDrawable
import app.dashboard.GroupControlUi.OnOffControl
import app.dashboard.GroupControlUi.PowerControl
import app.common.ui.setActiveIconButton
import app.common.ui.setButtonSelected
import app.settings.AppSettings
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.ScrollTouchListener
import drawables.DrawableUtils
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixToggleButton

class DeviceGroupViewHolder(
    val adapter: DeviceGroupAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {

    val deviceIcon: ImageView = view.findViewById(R.id.device_icon)
    val groupDeviceCount: TextView = view.findViewById(R.id.group_device_count)
    val deviceTitle: TextView = view.findViewById(R.id.device_title)
    val deviceStatusIcon: StatusTooltipImageView = view.findViewById(R.id.device_status_icon)
    val voiceStatusIcon: StatusTooltipImageView = view.findViewById(R.id.voice_status_icon)
    val deviceStateButton: CyberixToggleButton = view.findViewById(R.id.deviceStateButton)
    val deviceIrPowerButton: CyberixIconButton = view.findViewById(R.id.deviceIrPowerButton)
    /**
     * Main-looper handler whose pending callbacks and messages the adapter clears whenever a
     * holder is released or rebound to another card, so queued work does not reach a reused view.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var item: DeviceGroupCard? = null
    /**
     * Compared by the adapter with the card's id to decide whether bindItem runs again on this
     * bind.
     */
    var boundId: String? = null

    init {
        view.background = StateRippleDrawable(
            view.context,
            R.color.bg_surface,
            R.color.bg_surface_pressed,
        )
        view.clipToOutline = true

        deviceStatusIcon.setTooltipHorizontal(HorizontalAlignment.END)

        voiceStatusIcon.offsetDp = AppSettings.dpToPx(-2)
        voiceStatusIcon.setTooltipHorizontal(HorizontalAlignment.START)

        // Empty on and off texts, zero minimum size and no button drawable leave only the
        // background and padding, so the toggle shows as a plain icon.
        deviceStateButton.run {
            setTextOn("")
            setTextOff("")
            text = ""
            minWidth = 0
            minHeight = 0
            isChecked = false
            buttonDrawable = null
        }
        deviceStateButton.background = DrawableUtils
            .getDrawable(R.drawable.bg_device_state_button, deviceStateButton.context)
        val padding = AppSettings.dpToPx(10)
        deviceStateButton.setPadding(padding, padding, padding, padding)

        deviceStateButton.setOnTouchListener(ScrollTouchListener(2))
        deviceIrPowerButton.setOnTouchListener(ScrollTouchListener(3))
    }

    fun bindItem(item: DeviceGroupCard) {
        val isAvailable = item.isAvailable
        val deviceControl = item.control
        // At most one power button shows: OnOffControl gives the toggle and PowerControl the IR
        // button. An unavailable card hides both; for example, isAvailable false with OnOffControl
        // leaves both gone.
        deviceStateButton.isVisible = isAvailable && deviceControl == OnOffControl
        deviceIrPowerButton.isVisible = item.isAvailable && deviceControl == PowerControl

        deviceIrPowerButton.setOnClickListener(DeviceGroupPowerClickListener(adapter, item))

        // Reads the visibility set just above, so the power icon, the selection taken from isOn
        // and the click listener are applied only when the toggle is shown.
        if (deviceStateButton.isVisible) {
            deviceStateButton.setActiveIconButton(R.drawable.ic_system_power)
            deviceStateButton.setButtonSelected(item.isOn)
            deviceStateButton.isActivated = false
            deviceStateButton.setOnClickListener(DeviceGroupToggleClickListener(this@DeviceGroupViewHolder, adapter))
        }
    }
}
