/*
 * Shows a list of room devices the user ticks to form a group, and keeps every ticked device to a
 * single type. The starting selection and an optional locked type come from the fragment arguments
 * in onCreate. Devices are fetched through a ResultProvider found on the grandparent fragment, and
 * the same provider receives the final list. Adapter status callbacks edit selectedDevices, and
 * then updateProceedButton recomputes each row's enabled flag through rowEnabled and sets the
 * proceed button state. The binding exists only between onCreateView and onDestroyView, so a load
 * result that arrives after the view is gone is dropped.
 */
package feature.settings.group

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FeatureSettingsSheetGroupDevicesBinding
import java.util.ArrayList
import kotlinx.coroutines.launch
import app.hub.models.RoomDevice
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixSpinner
import app.camera.util2.disableItemAnimatorChanges
import app.ui.widgets.ButtonStyle
import app.ui.widgets.TwoButtonDialog

/**
 * Sheet screen for picking the devices of a group.
 */
internal class GroupDevicePickerFragment : Fragment() {

    /**
     * Non-null only while the view exists; requireBinding throws outside that window.
     */
    private var binding: FeatureSettingsSheetGroupDevicesBinding? = null

    /**
     * Rows are enabled by rowEnabled, which reads selectedDevices and lockedType, so the
     * predicate's answers change as the selection changes.
     */
    internal val adapter = RoomDevicesAdapter(
        selectionMode = true,
        selectionPredicate = ::rowEnabled,
    )

    /**
     * Dismissed and cleared in onDestroyView so no dialog outlives the view.
     */
    private var dialog: TwoButtonDialog? = null

    /**
     * Set when confirmation starts; nothing in this class resets it.
     */
    private var submitting = false

    /**
     * Resolved two fragment levels up; it stays null if that ancestor is not a ResultProvider, and
     * then loadDevices and confirmSelection throw in requireNotNull.
     */
    private var callback: ResultProvider? = null

    /**
     * Working selection, seeded from the arguments and edited in place by the adapter listener;
     * confirmSelection sends a copy of it.
     */
    internal lateinit var selectedDevices: ArrayList<RoomDevice>

    /**
     * Type that every picked device must have; null means no lock.
     */
    private var lockedType: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = parentFragment?.parentFragment as? ResultProvider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transitionFactory = TransitionInflater.from(requireContext())
        enterTransition = transitionFactory.inflateTransition(R.transition.slide_right)
        exitTransition = transitionFactory.inflateTransition(R.transition.fade)

        // API 33 adds the typed getSerializable overload, and older releases use the deprecated
        // untyped one; either way the cast throws if the argument is absent.
        selectedDevices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable("group_picker_selected", ArrayList::class.java) as ArrayList<RoomDevice>
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getSerializable("group_picker_selected") as ArrayList<RoomDevice>
        }

        // An empty string is turned into null, so later checks treat it as no lock.
        lockedType = requireArguments()
            .getString("group_picker_locked_type")
            ?.takeIf { it.isNotEmpty() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Views are bound by hand, and missingId tracks the id currently being looked up so the
        // exception names the first absent view; typeBanner is only checked for presence.
        val view = inflater.inflate(R.layout.feature_settings_sheet_group_devices, container, false)
        var missingId = R.id.content
        val content = ViewBindings.findChildViewById<LinearLayout>(view, R.id.content)
        if (content != null) {
            missingId = R.id.errorState
            val errorState = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState)
            if (errorState != null) {
                missingId = R.id.loader
                val loader = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loader)
                if (loader != null) {
                    missingId = R.id.proceed
                    val proceed = ViewBindings.findChildViewById<CyberixButton>(view, R.id.proceed)
                    if (proceed != null) {
                        missingId = R.id.recycler
                        val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
                        if (recycler != null) {
                            missingId = R.id.typeBanner
                            if (ViewBindings.findChildViewById<CyberixBanner>(view, R.id.typeBanner) != null) {
                                val b = FeatureSettingsSheetGroupDevicesBinding(
                                    view as FrameLayout,
                                    content,
                                    errorState,
                                    loader,
                                    proceed,
                                    recycler,
                                )
                                binding = b
                                return b.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId holds that view's id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Gives the adapter the starting selection before any rows are loaded.
        adapter.setSelectedDevices(selectedDevices)
        adapter.listeners.addAll(
            arrayOf<StatusListener>(
                object : StatusListener {
                    override fun onItemRemoved(item: RoomDevice) = Unit

                    override fun onItemAdded(item: RoomDevice) {
                        // The duplicate guard compares key ids, so adding a device that is already
                        // present only refreshes the row states.
                        if (selectedDevices.none { it.key.id == item.key.id }) {
                            selectedDevices.add(item)
                        }
                        updateProceedButton()
                    }

                    override fun onItemChanged(item: RoomDevice) {
                        // A changed row counts as a deselection: every entry with an equal key is
                        // dropped.
                        selectedDevices.removeIf { it.key == item.key }
                        updateProceedButton()
                    }
                }
            )
        )

        val recyclerView = requireBinding().recycler
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.disableItemAnimatorChanges()

        requireBinding().proceed.setOnClickListener { confirmSelection() }
        requireBinding().errorState.setLeftButtonStyle(
            ButtonStyle.BRAND_GHOST)
        // Retry from the empty state reruns the whole load.
        requireBinding().errorState.setOnLeftButtonClick { loadDevices() }

        loadDevices()
    }

    /**
     * Hides the content and error views and shows the spinner, then fills the list from the
     * provider; an empty result shows the error state, whose button calls back here.
     */
    private fun loadDevices() {
        requireBinding().content.visibility = View.GONE
        requireBinding().errorState.visibility = View.GONE
        with(requireBinding().loader) {
            visibility = View.VISIBLE
            // Posted to the view's message queue, so starting runs after the visibility change is
            // applied.
            post { show() }
        }

        // Scoped to the view lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val devices = requireNotNull(callback).provideData() as List<RoomDevice>? ?: emptyList()
            // The binding is null if the view went away during the load; the result is then
            // discarded.
            val binding = binding ?: return@launch
            binding.loader.visibility = View.GONE
            if (devices.isEmpty()) {
                binding.errorState.visibility = View.VISIBLE
                return@launch
            }

            adapter.applyItems(devices)
            // Applies the selection rules to the loaded rows; for example, with one preselected
            // device of type A, every row whose type is not A becomes disabled.
            updateProceedButton()
            binding.content.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null

        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): FeatureSettingsSheetGroupDevicesBinding {
        return requireNotNull(binding)
    }

    internal fun confirmSelection() {
        submitting = true

        requireBinding().proceed.showLoading()

        // Sends a copy so later edits to selectedDevices cannot change the submitted list; the
        // sheet pops itself only if it is still attached when the provider's completion runs.
        requireNotNull(callback).applyItems(ArrayList(selectedDevices)) {
            if (isAdded) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    // Re-evaluates which rows are enabled after the selection changed.
    internal fun updateProceedButton() {
        adapter.setSelectedDevices(selectedDevices)

        // enabledStates caches each row's last flag by device key. A row is redrawn with the
        // PAYLOAD_ENABLED payload only when its cached flag flips, first-time entries are just
        // recorded, and items that are not RoomDevice are skipped.
        adapter.items.forEachIndexed { index, item ->
            val device = item as? RoomDevice
            if (device != null) {
                val enabled = adapter.selectionPredicate(device)
                val previous = adapter.enabledStates.put(device.key, enabled)
                if (previous != null && previous != enabled) {
                    adapter.notifyItemChanged(index, RoomDevicesAdapter.PAYLOAD_ENABLED)
                }
            }
        }

        // A locked type enables the button even with nothing selected; with lockedType null and an
        // empty selection the button is disabled.
        requireBinding().proceed.isEnabled = !lockedType.isNullOrEmpty() ||
                selectedDevices.size > 0
    }

    /**
     * The expected type is the locked type, or else the first selected device's type, and blank
     * types count as none. With no expected type every row is enabled; if the first selected
     * device is of type A, a row of type B returns false.
     */
    private fun rowEnabled(device: RoomDevice): Boolean {
        val deviceType =
            device.type
        val devices = selectedDevices

        val expectedType = lockedType?.takeIf { it.isNotEmpty() }
            ?: devices.firstOrNull()?.type?.takeIf { it.isNotEmpty() }

        if (expectedType == null) {
            return true
        }

        return expectedType == deviceType
    }

    companion object {
        /** Whether the device has the type the selection expects (rowEnabled, for DeviceSelectionListener). */
        internal fun isSameValue(picker: GroupDevicePickerFragment, device: RoomDevice): Boolean = picker.rowEnabled(device)
    }
}
