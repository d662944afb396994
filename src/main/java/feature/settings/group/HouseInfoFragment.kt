/*
 * The content of the house-info screen (HouseInfoActivity): the house title in the header, the
 * counters of groups, devices, cameras and controllers, and the remove button, which deletes the
 * house for its owner and leaves it for a guest after a confirmation. The house is loaded through
 * the hosting activity, which turns it into a HouseCard (showHouseInfo); the removal runs as
 * DeviceSettingsAction's house branch and its outcome reaches HouseRemovalHandler. The header's
 * menu edits, shares (the share sheet with the server's link) or removes the house; the groups
 * row opens the rooms list.
 */
package feature.settings.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.hub.models.HouseCard
import app.hub.models.HouseRole
import app.hub.models.SettingsHost
import app.common.snackbar.AppUtils
import app.handler.adapter.DeviceSetupHelper
import app.home.ui.HomeUtils
import app.home2.RequestLogConsumer
import app.network2.SslSocketFactoryProvider
import app.ui.listeners.HouseRoomsFragment
import app.ui.widgets.ContextMenuPosition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.house.Room
import app.resource.Resource
import app.resource.ResourceStatus
import app.session.DeviceSettingsAction
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentHouseInfoBinding
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.House

class HouseInfoFragment : Fragment() {
    var binding: FragmentHouseInfoBinding? = null

    /** The house shown, as the activity last built it; null until the house has loaded. */
    var currentHouse: HouseCard? = null

    private var removalDialog: TwoButtonDialog? = null

    private var shareRequest: Disposable? = null

    private val host: HouseInfoActivity
        get() = requireActivity() as HouseInfoActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = FragmentHouseInfoBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentBinding = binding!!
        currentBinding.header.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        currentBinding.header.actionButton.visibility = View.VISIBLE
        currentBinding.header.actionButton.setIconResource(R.drawable.ic_system_ellipsis)
        currentBinding.header.actionButton.setOnClickListener { showHouseMenu(it) }
        currentBinding.groupsItem.setOnClickListener { openRooms() }
        currentBinding.removeHouseButton.setOnClickListener { confirmRemoval() }
        // Every loaded house of this screen's id is shown again, so a rename shows at once.
        host.getHouseViewModel().houseState.observe(viewLifecycleOwner, Observer<Any?> { onHouseState(it as Resource<*>?) })
        host.loadHouse(host.getHouseId())
    }

    override fun onDestroyView() {
        removalDialog?.dismiss()
        removalDialog = null
        shareRequest?.dispose()
        shareRequest = null
        binding = null
        super.onDestroyView()
    }

    private fun onHouseState(state: Resource<*>?) {
        if (state == null || state.status != ResourceStatus.SUCCESS) return
        val house = state.data as? House ?: return
        // A local center's own house is "0" to the app (as HouseInfo names it); the center answers
        // with its id: that of the center switched to, whose title the screen shows
        val centerHouse = if (host.getHouseId() == "0") HomeUtils.findLocalHouseOrFirst(SslSocketFactoryProvider.deviceSettings.getSlHouseId(), host.getHouseViewModel().getHouseInfos()) else null
        if (house.id != host.getHouseId() && house.id != centerHouse?.houseIdCloud) return
        val houseInfo = host.getHouseViewModel().findHouseInfo(house.id)
        host.showHouseInfo(house, houseInfo) { card -> showHouseCard(card) }
    }

    /** Shows the card: title, counters, and the remove button worded for the user's role. */
    fun showHouseCard(card: HouseCard) {
        currentHouse = card
        val currentBinding = binding ?: return
        currentBinding.header.title.text = card.title
        setCounter(currentBinding.groupsItem, R.string.groups, card.rooms.size)
        setCounter(currentBinding.devicesItem, R.string.devices, card.counters.devices)
        setCounter(currentBinding.camerasItem, R.string.cameras, card.counters.cameras)
        setCounter(currentBinding.controllersItem, R.string.controllers, card.counters.hubs)
        currentBinding.removeHouseButton.setText(
            if (card.ownership == HouseRole.OWNER) R.string.delete_house else R.string.unbound_house
        )
    }

    /** The host when this screen is shown inside the house settings, else null. */
    fun getSettingsHost(): SettingsHost? = activity as? SettingsHost

    /**
     * The header's house menu (the house popup): edit, invite and delete. A guest sees no edit and
     * no invite; through the SL API only edit shows.
     */
    fun showHouseMenu(anchor: View) {
        val menu = layoutInflater.inflate(R.layout.layout_house_popup, null)
        val popup = DeviceSetupHelper(menu)
        val settingsEnabled = host.isSlApiEnabled()
        val ownership = currentHouse?.ownership ?: HouseRole.UNKNOWN
        val isRegularUser = ownership != HouseRole.GUEST
        val canShare = !settingsEnabled && isRegularUser
        val showInvite = canShare && getSettingsHost() != null
        menu.findViewById<View>(R.id.editHouseButton).visibility = if (!settingsEnabled && !isRegularUser) View.GONE else View.VISIBLE
        menu.findViewById<View>(R.id.editHouseDivider).visibility = if (canShare) View.VISIBLE else View.GONE
        menu.findViewById<View>(R.id.inviteHouseButton).visibility = if (showInvite) View.VISIBLE else View.GONE
        menu.findViewById<View>(R.id.divider).visibility = if (showInvite) View.VISIBLE else View.GONE
        menu.findViewById<View>(R.id.deleteHouseButton).visibility = if (settingsEnabled) View.GONE else View.VISIBLE
        menu.findViewById<TextView>(R.id.deleteHouseTitle)
            .setText(if (ownership == HouseRole.OWNER) R.string.delete_house else R.string.unbound_house)
        menu.findViewById<View>(R.id.editHouseButton).setOnClickListener { popup.dismissPopup(); openHouseEditing() }
        menu.findViewById<View>(R.id.inviteHouseButton).setOnClickListener { popup.dismissPopup(); shareHouse() }
        menu.findViewById<View>(R.id.deleteHouseButton).setOnClickListener { popup.dismissPopup(); confirmRemoval() }
        val width = resources.getDimensionPixelSize(R.dimen.house_popup_menu_width)
        menu.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.showMenuPopup(requireContext(), anchor, ContextMenuPosition(offsetX = anchor.width - width))
    }

    /** Asks the server for a share link (watcher access) and shows it in the share sheet. */
    fun shareHouse() {
        shareRequest?.dispose()
        shareRequest = host.getHouseViewModel().getApiClient().shareHouse2(host.getHouseId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ link -> showShareSheet(link as String) }, RequestLogConsumer(12))
    }

    /** One share sheet at a time, with the house title and the link under sharedeep. */
    fun showShareSheet(link: String) {
        val manager = host.supportFragmentManager
        if (AppUtils.hasFragmentOfType(manager, ShareHouseFragment::class.java)) return
        val sheet = ShareHouseFragment()
        sheet.arguments = bundleOf("houseTitleKey" to (host.currentHouse?.title ?: ""), "sharedeep" to link)
        sheet.show(manager, "")
    }

    /** The groups row opens the house's rooms list over this screen. */
    fun openRooms() {
        val house = host.currentHouse ?: return
        val rooms = HouseRoomsFragment()
        rooms.arguments = bundleOf(
            "house_title" to (currentHouse?.title ?: house.title),
            "house_id" to host.getHouseId(),
            "is_local_server" to host.isSlApiEnabled(),
            "settings_context_house_id" to host.intent.getStringExtra("settings_context_house_id"),
            "house_groups" to ArrayList(house.houseGroups as List<Room>),
        )
        host.supportFragmentManager.beginTransaction()
            .replace(R.id.houseInfoFragmentContainer, rooms, ROOMS_TAG)
            .addToBackStack(ROOMS_TAG)
            .commit()
    }

    fun openHouseEditing() {
        val intent = Intent(requireContext(), HouseEditingActivity::class.java)
        intent.putExtra("house_id", host.getHouseId())
        intent.putExtra("is_using_local_api", host.isSlApiEnabled())
        host.resultLauncher.launch(intent)
    }

    /**
     * Asks before the house goes: its owner deletes it, anyone else leaves it. Confirming starts
     * the removal; nothing happens while no house has loaded.
     */
    fun confirmRemoval() {
        val card = currentHouse ?: return
        if (removalDialog?.isShowing() == true) return
        val isOwner = card.ownership == HouseRole.OWNER
        val dialog = TwoButtonDialog(
            requireContext(),
            getString(if (isOwner) R.string.delete_house else R.string.unbound_house),
            getString(if (isOwner) R.string.delete_house_confirmation else R.string.leave_house_confirmation),
            getString(R.string.cancel),
            getString(if (isOwner) R.string.delete_house else R.string.unbound_house),
        )
        dialog.leftClickAction = { dialog.dismiss() }
        dialog.rightClickAction = {
            dialog.dismiss()
            val activity = host
            DeviceSettingsAction(2, HouseRemovalHandler(this, activity, activity), activity, card, isOwner).invoke()
        }
        removalDialog = dialog
        dialog.showCriticalButtons()
    }

    companion object {
        const val ROOMS_TAG = "house_rooms"

        /** A counter row: its title and the count as its hint. */
        @JvmStatic
        fun setCounter(item: CyberixListItem, titleRes: Int, count: Int) {
            item.header = ListItemHeader(item.context.getString(titleRes))
            item.hint = count.toString()
        }
    }
}
