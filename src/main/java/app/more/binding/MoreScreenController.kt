/*
 * Drives the more-screen binding: row icons, row clicks to the screen's SectionListener, the
 * notification switch, the updates counter, the tariff banner spinner and the dividers between
 * visible rows. This is the more-screen role of the merged app.dispatch4.ScreenViewHolder
 * (constructor (MoreScreenBinding, SectionListener)), which is left out; MoreMainFragment and
 * LocalCenterSettingsActivity create it.
 */
package app.more.binding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dispatch4.RemoteAccessClick
import app.dispatch4.styleListItem
import app.eventutil.DeviceEventHelper
import app.gateway.NotificationSwitchListener
import app.gateway.Section2
import app.gateway.SectionClickListener
import app.gateway.SectionListener
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton

class MoreScreenController(
    @JvmField val holder: MoreScreenBinding,
    @JvmField val presenter: SectionListener
) {

    // The push switch's change listener, kept here so that a null listener lets the switch be
    // set silently.
    @JvmField
    var state: Any? = null

    val binding: MoreScreenBinding
        get() = holder

    var pushListener: ((Boolean) -> Any?)?
        @Suppress("UNCHECKED_CAST")
        get() = state as ((Boolean) -> Any?)?
        set(value) {
            state = value
        }

    /**
     * Подключает обработчики нажатий на строки меню.
     * Каждый обработчик делегирует действие интерфейсу [SectionListener].
     */
    fun bindClickListeners(withRemoteAccess: Boolean) {
        // The remote-access row is bound only when the flag is true; every other row routes to
        // the SectionListener with its own index from 0 to 11.
        val b = holder
        if (withRemoteAccess) {
            b.moreRemoteAccess.setOnClickListener(RemoteAccessClick(this))
        }
        val listener = presenter
        b.moreLogout.setOnClickListener(SectionClickListener(listener, 0))
        b.moreProfile.setOnClickListener(SectionClickListener(listener, 5))
        b.moreControllers.setOnClickListener(SectionClickListener(listener, 6))
        b.irControllers.setOnClickListener(SectionClickListener(listener, 7))
        b.moreHouses.setOnClickListener(SectionClickListener(listener, 8))
        b.moreAboutPlatform.setOnClickListener(SectionClickListener(listener, 9))
        b.moreSupportCenter.setOnClickListener(SectionClickListener(listener, 10))
        b.storageDevices.setOnClickListener(SectionClickListener(listener, 11))
        b.moreLocalServerSettings.setOnClickListener(SectionClickListener(listener, 1))
        b.morePrivacyPolicy.setOnClickListener(SectionClickListener(listener, 2))
        b.updateProcesses.setOnClickListener(SectionClickListener(listener, 3))
        b.rebootLocalCenter.setOnClickListener(SectionClickListener(listener, 4))
    }

    /**
     * Задаёт иконки и их цвета для строк меню.
     */
    fun bindIcons() {
        val b = holder
        AppHelper.setLeadingIconRes(b.switchNotifications, R.drawable.ic_communication_bell)
        AppHelper.setLeadingIconTint(b.switchNotifications, R.color.icon_brand)
        AppHelper.setTrailingSwitchChangeListener(b.switchNotifications, NotificationSwitchListener(this))

        DeviceEventHelper.styleListItem(b.moreControllers, R.drawable.ic_iot_hub)
        DeviceEventHelper.styleListItem(b.irControllers, R.drawable.ic_connection_antenna_signal)
        DeviceEventHelper.styleListItem(b.moreHouses, R.drawable.ic_building_house)
        DeviceEventHelper.styleListItem(b.moreProfile, R.drawable.ic_user_person_gear)
        DeviceEventHelper.styleListItem(b.storageDevices, R.drawable.ic_hardware_hard_drive)
        DeviceEventHelper.styleListItem(b.moreLocalServerSettings, R.drawable.ic_tools_sliders_vertical)
        DeviceEventHelper.styleListItem(b.moreAboutPlatform, R.drawable.ic_symbol_circle_info_unfilled)
        DeviceEventHelper.styleListItem(b.moreSupportCenter, R.drawable.ic_user_support)
        DeviceEventHelper.styleListItem(b.morePrivacyPolicy, R.drawable.ic_file)
        DeviceEventHelper.styleListItem(b.updateProcesses, R.drawable.ic_arrow_chevron_arrows_rotate_right)
        DeviceEventHelper.styleListItem(b.moreRemoteAccess, R.drawable.ic_map_geo_globe)

        AppHelper.setLeadingIconRes(b.moreLogout, R.drawable.ic_cctv_door_exit)
        AppHelper.setLeadingIconTint(b.moreLogout, R.color.icon_critical)
        AppHelper.setTrailingIconRes(b.moreLogout, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconTint(b.moreLogout, R.color.icon_secondary)

        AppHelper.setLeadingIconRes(b.rebootLocalCenter, R.drawable.ic_arrow_chevron_arrows_rotate_right)
        AppHelper.setLeadingIconTint(b.rebootLocalCenter, R.color.icon_brand)
    }

    // The header's error banner: the merged holder hid it for a null message and showed the
    // message and action otherwise. This version of the layout has no error banner, so there is
    // nothing to hide or show; the more screen only passes null.
    @Suppress("UNUSED_PARAMETER")
    fun bindHeaderAction(message: String?, action: (() -> Unit)?) {
    }

    // Icons and row clicks; the remote access row goes to the section listener too.
    fun setup() {
        bindIcons()
        bindClickListeners(true)
    }

    // The toolbar is the app bar layout: a title and a back button on the left.
    fun setShowBack(show: Boolean) {
        val back = holder.root.findViewById<CyberixIconButton>(R.id.iconLeftAppBar)
        back.setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
        back.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setToolbar(title: String, backAction: () -> Any) {
        holder.root.findViewById<TextView>(R.id.headerAppBar).text = title
        holder.root.findViewById<View>(R.id.iconLeftAppBar).setOnClickListener { backAction() }
    }

    fun setCounter(count: Int, hint: String) = updateCounterHint(count, hint)

    fun setLoading(visible: Boolean, loaded: Boolean) = updateSpinner(visible, loaded)

    fun updateRows() = updateChildVisibility()

    // Sets the selected row to VISIBLE or GONE; updateChildVisibility recomputes the dividers.
    fun setRowVisible(row: Section2, visible: Boolean) {
        DeviceEventHelper.selectMenuItem(holder, row).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Показывает разделители только между видимыми строками меню.
     */
    fun updateChildVisibility() {
        // Rows are ViewGroup or TextView children, anything else is a divider. A divider is shown
        // only if a visible row came after the last shown divider and a visible row still follows
        // it. winterDecorationDivider is left as it is.
        val b = holder
        val group = b.scrollView.getChildAt(0) as ViewGroup
        val list = (0 until group.childCount).map { group.getChildAt(it) }
        var afterVisibleRow = false
        list.forEachIndexed { index, view ->
            if (view !== b.winterDecorationDivider) {
                val isRow = view is ViewGroup
                if (!isRow && view !is TextView) {
                    val show = afterVisibleRow && list.drop(index + 1).any {
                        it.visibility == View.VISIBLE && (it is ViewGroup || it is TextView)
                    }
                    view.visibility = if (show) View.VISIBLE else View.GONE
                    if (show) {
                        afterVisibleRow = false
                    }
                } else if (view.visibility == View.VISIBLE) {
                    afterVisibleRow = true
                }
            }
        }
    }

    // Not visible hides the tariff banner and its loader; visible and loaded shows the banner;
    // visible but not loaded keeps the banner's space (INVISIBLE) and shows the loader.
    fun updateSpinner(visible: Boolean, loaded: Boolean) {
        val b = holder
        val loader = b.tariffBannerLoader
        b.tariffBanner.visibility = if (!visible) View.GONE else if (loaded) View.VISIBLE else View.INVISIBLE
        if (visible && !loaded) {
            loader.visibility = View.VISIBLE
            loader.show()
            return
        }
        loader.hide()
        loader.visibility = View.GONE
    }

    // A count of zero or less hides both the updates row and its divider; the hint is updated
    // only when there are updates.
    fun updateCounterHint(count: Int, hint: String) {
        val b = holder
        val hasUpdates = count > 0
        b.updateProcesses.visibility = if (hasUpdates) View.VISIBLE else View.GONE
        b.updateProcessesDivider.visibility = if (hasUpdates) View.VISIBLE else View.GONE
        if (hasUpdates) {
            b.updateProcesses.setHint(hint)
        }
    }
}
