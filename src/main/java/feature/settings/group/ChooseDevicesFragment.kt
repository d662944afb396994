/*
 * Lets the user pick devices for a room inside a bottom sheet opened over RoomSummaryFragment.
 * onCreate reads the devices already chosen from the arguments. onViewCreated seeds the adapter
 * with them, registers the host's selection callback and a local listener that holds the proceed
 * button, and fills the list with rooms followed by their devices. Pressing the button marks the
 * choice as confirmed and reports it to the host. Closing the sheet any other way makes
 * onDestroyView report an unconfirmed close.
 */
package feature.settings.group

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import app.hub.mappers.toRoomItem
import app.hub.models.Header
import app.hub.models.Item
import app.hub.models.RoomDevice
import app.hub.models.RoomHeader
import app.hub.models.Labeled as RoomListItem
import app.ui.binding.ButtonListBinding
import app.helpers.MiscHelpers
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.camera.CameraCommon

class ChooseDevicesFragment : Fragment() {

    private var hostFragment: RoomSummaryFragment? = null

    private var binding: ButtonListBinding? = null

    /**
     * Filled in onCreate from the argument list, so reading it before onCreate throws.
     */
    internal lateinit var selectedDevices: ArrayList<RoomDevice>

    internal val pendingDevices = arrayListOf<RoomDevice>()

    /**
     * Set only by the proceed button. onDestroyView and updateParentSelection read it to tell the
     * host whether the sheet closed through the button.
     */
    internal var confirmed = false

    internal val deviceAdapter = RoomDevicesAdapter(true)

    private val moveState
        get() = ViewModelProvider(requireActivity())[SharedSettingViewModel::class.java].isMoveDevicesState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val t = TransitionInflater.from(requireContext())
        setEnterTransition(t.inflateTransition(R.transition.slide_right))
        setExitTransition(t.inflateTransition(R.transition.slide_right))
        // API 33 and later use the typed getSerializable overload. Both branches make an unchecked
        // cast, and requireArguments throws when no arguments were set.
        selectedDevices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable(ARG_SELECTED, ArrayList::class.java) as ArrayList<RoomDevice>
        } else {
            @Suppress("DEPRECATION") requireArguments().getSerializable(ARG_SELECTED) as ArrayList<RoomDevice>
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This screen sits inside a bottom sheet, so the summary screen is the sheet's parent.
        val host = parentFragment?.parentFragment
        // With no grandparent, hostFragment stays null and onViewCreated fails on requireNotNull.
        // A grandparent of any other type throws here on the cast.
        if (host != null) {
            hostFragment = host as RoomSummaryFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_choose_devices_room_new, null, false)
        val layout = view as LinearLayout
        // missingId tracks the view currently being looked up, so the exception names the first
        // required child that is absent.
        var missingId = R.id.proceed
        val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.proceed)
        if (button != null) {
            missingId = R.id.recycler
            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
            if (recycler != null) {
                binding = ButtonListBinding(layout, button, recycler, 1)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Closing the sheet without the button still informs the host, passing false.
        if (!confirmed) hostFragment?.restoreSelection(false)
        moveState.value = false
        deviceAdapter.listeners.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = requireNotNull(binding)
        val btn = b.actionButton
        deviceAdapter.setSelectedDevices(selectedDevices)
        pendingDevices.clear()
        pendingDevices.addAll(selectedDevices)
        btn.isEnabled = MiscHelpers.devicesChanged(pendingDevices, selectedDevices)

        val parent = requireNotNull(hostFragment)
        // While this chooser is open the host stages the toggles (selectionCallback).
        moveState.value = true
        // Both listeners are registered on the adapter, so each selection change reaches the host
        // and the local listener that also holds the button.
        deviceAdapter.listeners.addAll(
            arrayOf(parent.selectionCallback, ChooseDevicesSelectionListener(this, btn))
        )

        requireNotNull(binding).recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceAdapter
        }

        // The host is asked to load devices before the device view model is read below.
        requireNotNull(hostFragment).loadDevices()
        val rooms = ViewModelProvider(this, ViewModelFactory(HomeViewModel.getInstance()))
            .get(HomeViewModel::class.java)
            .getRooms()
            .map { RoomHeader(it.id, it.title) }
        val devicesViewModel = ViewModelProvider(this, ViewModelFactory(HomeDevicesViewModel.getInstance()))
            .get(HomeDevicesViewModel::class.java)
        val devices = devicesViewModel.devices
        val cameras = devicesViewModel.getCameras().map { (it as CameraCommon).toDevice() }
        // Cameras come first in this list. A null entry in either source throws on the non-null
        // assertion.
        val roomDevices = (cameras + devices).map { it!!.toRoomItem() }

        // One header for every room that holds at least one of the devices.
        val roomHeaders = roomDevices
            .mapNotNull { device -> rooms.firstOrNull { it.id == device.roomId } }
            .distinct()
            .map { Header(it) }
        // Example: for devices in rooms 2, 1 and 2, the sort below gives Header 1, the room 1
        // device, Header 2, then both room 2 devices. false sorts before true, so a header leads
        // its room, and the stable sort keeps a room's devices in input order. A device whose
        // roomId matches no room gets no header.
        val deviceItems = roomDevices.map { Item(it) }
        // Each room header is followed by the devices in that room.
        val sortedItems = (deviceItems + roomHeaders).sortedWith(
            compareBy<RoomListItem>(
                { if (it is Header) it.room.id else (it as Item).device.roomId },
                { it is Item }
            )
        )

        // The adapter list receives plain RoomHeader and RoomDevice objects, unwrapped from Header
        // and Item, in sorted order.
        val o = deviceAdapter.items
        o.clear()
        for (item in sortedItems) {
            when (item) {
                is Header -> o.add(item.room)
                is Item -> o.add(item.device)
            }
        }

        btn.setOnClickListener {
            // Set before notifying the host, so the later onDestroyView does not report an
            // unconfirmed close.
            confirmed = true
            updateParentSelection()
        }
    }

    /**
     * Passes the current confirmed flag to the host. The proceed button calls it after setting
     * confirmed to true.
     */
    fun updateParentSelection() {
        hostFragment?.restoreSelection(confirmed)
    }

    companion object {
        /**
         * Must match the key that case 3 of SheetActionFunction uses when it builds this
         * fragment's arguments.
         */
        private const val ARG_SELECTED = "selectedDevices"
    }
}
