/*
 * Lets the user name a new device group and confirm which devices go into it, then asks
 * GroupCreationData to create the group and finishes the activity on success. The device list is
 * loaded through GroupCreationData for the house id in the host's arguments, unless a saved list
 * is restored. Selection lives in the selected map, keyed by device key, and survives recreation
 * through the saved state. Every change to the selection or the name should end in refreshAdapter
 * or updateCreateButton, so the create button stays enabled only with a non-blank name and at
 * least one device.
 */
package feature.settings.group

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.util2.disableItemAnimatorChanges
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import ui.decoration.ItemSpacingDecoration
import app.devicegroup2.GroupCreationData
import app.home.MarketFragment
import app.hub.models.RoomDevice
import app.obnovo.ui.AuthBackCallback
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixSpinner
import org.koin.core.context.GlobalContext
import java.io.Serializable

abstract class GroupCreationFragment : Fragment(), ResultProvider {

    /**
     * Assigned in onCreate from createHost, before any view exists, so every later read of the
     * house id can rely on it.
     */
    // Named apart on the JVM from Fragment.getHost, which is final.
    @get:JvmName("getMarketHost")
    lateinit var host: MarketFragment

    internal var _binding: DevicesLayout? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws from
     * requireNotNull.
     */
    val binding get() = requireNotNull(_binding)

    var devices: List<RoomDevice>? = null
    var creating = false

    internal val adapter = RoomDevicesAdapter(
        selectionMode = false,
    )
    /**
     * Keyed by device key value, so adding the same device twice keeps one entry, the last one
     * written.
     */
    val selected = mutableMapOf<String, RoomDevice>()

    var primaryDialog: TwoButtonDialog? = null
    protected var secondaryDialog: TwoButtonDialog? = null

    /**
     * Only read by updateCreateButton, where true keeps the create button disabled whatever the
     * name and selection.
     */
    internal var busy = false

    abstract fun createHost(): MarketFragment

    open fun onLayoutInflated(layout: LinearLayout) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host = createHost()
        // Null here means the device list was never saved, and onViewCreated then loads it again.
        devices = savedInstanceState?.getSerializable(EXTRA_DEVICES) as? List<RoomDevice>
        val saved = savedInstanceState?.getSerializable(EXTRA_SELECTED) as? List<RoomDevice>
        if (saved != null) {
            for (d in saved) {
                selected[d.key.id] = d
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(
            R.layout.feature_settings_fragment_group_creation,
            container,
            false,
        )

        fun <T : View> findRequired(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val content = findRequired<ConstraintLayout>(R.id.content)
        val create = findRequired<CyberixButton>(R.id.create)
        // These views are not kept but must be present in the layout
        findRequired<TextView>(R.id.emptyDesc)
        val emptyState = findRequired<ScrollView>(R.id.emptyState)
        findRequired<TextView>(R.id.emptyTitle)
        val groupName = findRequired<CyberixEditTextInput>(R.id.groupName)
        val loader = findRequired<CyberixSpinner>(R.id.loader)
        findRequired<LinearLayout>(R.id.market_container)
        findRequired<TextView>(R.id.market_title)
        val marketplaceSection = findRequired<LinearLayout>(R.id.marketplaceSection)
        val recycler = findRequired<RecyclerView>(R.id.recycler)
        val validationBanner = findRequired<CyberixBanner>(R.id.validationBanner)

        // The cast requires the layout's root to be a FrameLayout and throws otherwise.
        val root = view as FrameLayout
        _binding = DevicesLayout(
            root = root,
            content = content,
            create = create,
            emptyState = emptyState,
            groupName = groupName,
            loader = loader,
            marketplaceSection = marketplaceSection,
            recycler = recycler,
            validationBanner = validationBanner,
        )
        return root
    }

    override fun onDestroyView() {
        // Dialogs are dismissed before the binding is cleared, and the fields are nulled so a new
        // view starts without stale dialogs.
        primaryDialog?.dismiss()
        primaryDialog = null
        secondaryDialog?.dismiss()
        secondaryDialog = null
        _binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copied into ArrayList because the list type is not known to be Serializable; a null list
        // is skipped, so restoring yields null and a reload.
        devices?.let { outState.putSerializable(EXTRA_DEVICES, ArrayList(it)) }
        outState.putSerializable(EXTRA_SELECTED, ArrayList(selected.values))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, AuthBackCallback(3, this))

        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.addItemDecoration(ItemSpacingDecoration(3))
        binding.recycler.adapter = adapter
        binding.recycler.disableItemAnimatorChanges()
        adapter.listeners.addAll(arrayOf(DeviceSelectionListener(0, this)))
        adapter.addDevicesAction = ControllerAction(this, 0)
        // Titles over 100 characters are cut back to 100. Only text within the limit clears the
        // busy flag, the error and the banner, and then recomputes the save state.
        binding.groupName.setTextWatcher { s ->
            if (s.length > 100) {
                binding.groupName.setText(s.substring(0, 100))
            } else {
                busy = false
                binding.groupName.setError(null)
                binding.validationBanner.setVisibility(View.GONE)
                updateCreateButton()
            }
        }
        binding.create.setOnClickListener(GroupCreateClickListener(this))

        // Runs before the list arrives, so the button starts disabled unless a restored selection
        // and name already qualify.
        updateCreateButton()

        if (devices == null) {
            showLoading()
        } else {
            showContent()
        }

        refreshAdapter()

        val saved = devices
        if (saved != null) {
            applyDeviceList(saved)
        } else {
            showLoading()
            viewLifecycleOwner.lifecycleScope.launch {
                val houseId = host.arguments?.getString(EXTRA_HOUSE_ID).orEmpty()
                val data = GlobalContext.get().get<GroupCreationData>()
                val list = data.loadAvailableDevices(houseId)
                // A null result shows the content rather than the empty state, keeping whatever
                // the selection already holds.
                if (list == null) {
                    showContent()
                } else {
                    devices = list
                    applyDeviceList(list)
                }
            }
        }

        // Called last, once the recycler and listeners are set up, so subclasses can fill the
        // marketplace section.
        onLayoutInflated(binding.marketplaceSection)
    }

    override suspend fun provideData(): Serializable? {
        val houseId = host.arguments?.getString(EXTRA_HOUSE_ID).orEmpty()
        val data = GlobalContext.get().get<GroupCreationData>()
        // Fetches the list again instead of reusing devices; the cast assumes the result is
        // Serializable or null.
        return data.loadAvailableDevices(houseId) as Serializable?
    }

    /**
     * Replaces the whole selection with the given devices, then always reports success through the
     * callback.
     */
    override fun applyItems(devices: ArrayList<RoomDevice>, callback: (Boolean) -> Unit) {
        selected.clear()
        for (d in devices) {
            selected[d.key.id] = d
        }
        refreshAdapter()
        callback(true)
    }

    fun startCreateGroup() {
        // The flag and the button's loading state are reset only on failure, because success
        // finishes the activity.
        creating = true
        binding.create.showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            val name = getTitleText()
            // The group is created from the selection's keys, not from the loaded device list.
            val ids = selected.keys.toList()
            val houseId = host.arguments?.getString(EXTRA_HOUSE_ID).orEmpty()
            val data = GlobalContext.get().get<GroupCreationData>()
            val result = data.createGroup(houseId, name, ids)
            if (result) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                creating = false
                binding.create.hideLoading()
                showError()
            }
        }
    }

    fun getTitleText(): String =
        binding.groupName.getText().trim()

    fun applyDeviceList(list: List<RoomDevice>) {
        val args = arguments
        if (args != null) {
            val selectedId = args.getString(EXTRA_SELECTED_DEVICE_KEY)
            // The preselected device applies only when nothing is selected yet, so a restored
            // selection wins; with key "a" in the arguments and a list holding "a" and "b", only
            // "a" becomes selected.
            if (selectedId != null && selected.isEmpty()) {
                val device = list.firstOrNull { it.key.id == selectedId }
                if (device != null) {
                    selected[device.key.id] = device
                }
            }
        }
        refreshAdapter()
        // The empty state needs both an empty list and an empty selection; a preselected or
        // restored device keeps the content visible.
        if (list.isEmpty() && selected.isEmpty()) {
            binding.loader.apply {
                visibility = View.GONE
                hide()
            }
            binding.emptyState.visibility = View.VISIBLE
            binding.content.visibility = View.GONE
        } else {
            showContent()
        }
    }

    fun refreshAdapter() {
        val items = selected.values.toList()
        // The adapter receives only the selected devices under the devices title, not the whole
        // loaded list.
        adapter.filterDevices(getString(R.string.devices), items)
        updateCreateButton()
    }

    fun updateCreateButton() {
        val groupName = getTitleText()
        val count = selected.size
        // For example, the name "Kitchen" with two selected devices and busy false enables the
        // button, while the name "  " disables it.
        binding.create.isEnabled = !busy && !groupName.isBlank() && count > 0
    }

    fun showLoading() {
        binding.content.visibility = View.GONE
        binding.emptyState.visibility = View.GONE
        val spinner = binding.loader
        spinner.visibility = View.VISIBLE
        // Posted, so the spinner refresh runs after the view is laid out rather than during this
        // call.
        spinner.post(SpinnerRefreshRunnable(spinner, 0))
    }

    fun showContent() {
        binding.loader.apply {
            visibility = View.GONE
            hide()
        }
        binding.emptyState.visibility = View.GONE
        binding.content.visibility = View.VISIBLE
    }

    fun showError() {
        val anchor = binding.root
        AppUtils.makeSnackbar(
            anchor,
            getString(R.string.error),
            0,
            resources.getDrawable(R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 0),
            Edge.BOTTOM,
            binding.create,
            true,
        ).show()
    }

    companion object {
        /**
         * Public so that callers can put a device key into this fragment's arguments to preselect
         * it.
         */
        const val EXTRA_SELECTED_DEVICE_KEY = "group_creation_preselected_device"
        /**
         * Read from the host's arguments, not this fragment's, and an empty string is used when
         * absent.
         */
        private const val EXTRA_HOUSE_ID = "house_id"
        private const val EXTRA_DEVICES = "group_creation_devices"
        private const val EXTRA_SELECTED = "group_creation_selected"
    }
}
