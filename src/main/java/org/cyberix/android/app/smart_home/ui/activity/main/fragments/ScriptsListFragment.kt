/*
 * Shows the house's scripts in a list that can be narrowed to cloud scripts, local scripts or
 * both, using a filter chosen through chips above the list. onCreate obtains the view models and
 * restores the filter, and onCreateView builds the binding. onViewCreated wires the adapter, gives
 * it the device list and subscribes three LiveData sources that all call refreshScriptList. That
 * method builds the chips once per view, corrects the filter and assembles the rows passed to the
 * adapter. Offline mode always forces the LOCAL filter, both at creation and on each refresh.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.firebase.messaging.ThreeViewBinding
import app.home2.HomeViewModel
import home.ViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptListAdapter2
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptStepCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraMappingUtils
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptWrapper
import app.resource.ResourceStatus
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.DeletableChip

internal class ScriptsListFragment : Fragment() {

    private lateinit var mScriptViewModel: ScriptViewModel
    internal lateinit var mDevicesViewModel: HomeDevicesViewModel
    private lateinit var mHomeViewModel: HomeViewModel
    internal lateinit var mScriptsAdapter: ScriptListAdapter2
    internal var binding: ThreeViewBinding? = null
    /**
     * Saved by ordinal across recreation, and refreshScriptList may change it, for example from
     * LOCAL to ALL when no local scripts exist.
     */
    var filter: EFilter = EFilter.ALL

    internal var cloudScripts: List<Script> = emptyList()
    internal var localScripts: List<Script> = emptyList()
    /**
     * Guards against adding the chip row twice; it is reset with the view so a recreated layout
     * gets its chips again.
     */
    private var chipsAdded = false
    /**
     * Each chip is paired with its filter so selection can be re-synced after the filter changes.
     */
    private val chips = ArrayList<Pair<EFilter, DeletableChip>>()

    // The names ScriptsFilterClickListener uses for the filter, the chips and the list refresh.
    internal var currentFilter: EFilter
        get() = filter
        set(value) {
            filter = value
        }
    internal val filterChips: List<Pair<EFilter, DeletableChip>> get() = chips
    internal fun updateList() = refreshScriptList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_list_scripts, null, false)
        // missingId follows the lookups in order, so the exception names the first required view
        // that is absent.
        var missingId = R.id.chipsRow
        val chipsRow = ViewBindings.findChildViewById<LinearLayout>(view, R.id.chipsRow)
        if (chipsRow != null) {
            missingId = R.id.chipsScroll
            val chipsScroll = ViewBindings.findChildViewById<HorizontalScrollView>(view, R.id.chipsScroll)
            if (chipsScroll != null) {
                missingId = R.id.scriptsRecyclerVIew
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.scriptsRecyclerVIew)
                if (recyclerView != null) {
                    val root = view as LinearLayout
                    binding = ThreeViewBinding(root, chipsRow, chipsScroll, recyclerView, 10)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("scripts_list_filter", filter.ordinal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.e as RecyclerView).itemAnimator = null
        (binding!!.e as RecyclerView).clipChildren = false

        (binding!!.e as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        // The parent fragment must implement ScriptStepCallback or this cast throws;
        // mHomeViewModel is already set because onCreate runs first.
        mScriptsAdapter = ScriptListAdapter2(
            requireParentFragment() as ScriptStepCallback,
            mHomeViewModel.getHouse()
        )
        (binding!!.e as RecyclerView).adapter = mScriptsAdapter

        // The cloud list leaves out hub scripts, which come with the local list under their hubs.
        mScriptViewModel.scriptsState.observe(viewLifecycleOwner) {
            cloudScripts = mScriptViewModel.getScripts().filterIsInstance<Script>().filterNot { it.isHubScript }
            refreshScriptList()
        }
        mScriptViewModel.rulesState.observe(viewLifecycleOwner) {
            localScripts = mScriptViewModel.getRules().filterIsInstance<Script>()
            refreshScriptList()
        }
        // The adapter gets the devices plus any cameras with no matching device id, converted to
        // devices so both kinds appear together; with no device list it gets an empty one.
        mScriptsAdapter.setData(
            mDevicesViewModel.devices?.let { devices ->
                val list = ArrayList(devices)
                if (mDevicesViewModel.cameras.isNotEmpty()) {
                    // For example, devices with ids 1 and 2 and cameras with deviceId 2 and 3 add
                    // only camera 3.
                    val ids = devices.map { it.id }.toSet()
                    mDevicesViewModel.cameras.forEach { camera ->
                        if (!ids.contains(camera.deviceId)) {
                            list.add(CameraMappingUtils.cameraToDeviceMapper.map(camera))
                        }
                    }
                }
                list
            } ?: ArrayList(),
            mDevicesViewModel.getCameras(),
            if (mDevicesViewModel.groupsOverridden) mDevicesViewModel.groups else null
        )
        mDevicesViewModel.devicesLiveData.reset()
        mDevicesViewModel.loadDevices(false)
        // Observed after loadDevices starts, so every later device state change rebuilds the list.
        mDevicesViewModel.devicesLiveData.observe(viewLifecycleOwner) {
            refreshScriptList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null binding makes refreshScriptList return early for late callbacks; the chips
        // belonged to the destroyed layout, so they are dropped.
        binding = null
        chipsAdded = false
        chips.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timber.log.Timber.i("onCreate")
        // The script view model is scoped to the activity and shared with it; the other two are
        // scoped to this fragment.
        mScriptViewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
        mDevicesViewModel = ViewModelProvider(
            this,
            ViewModelFactory(HomeDevicesViewModel.getInstance())
        )[HomeDevicesViewModel::class.java]
        mHomeViewModel = ViewModelProvider(
            this,
            ViewModelFactory(HomeViewModel.getInstance())
        )[HomeViewModel::class.java]

        if (savedInstanceState != null) {
            val ordinal = savedInstanceState.getInt("scripts_list_filter")
            // An ordinal outside the enum, such as 5, falls back to ALL instead of throwing.
            filter = EFilter.entries.getOrElse(ordinal) {
                EFilter.ALL
            }
        }
        // Applied after the restore, so offline mode overrides any saved choice.
        if (SslSocketFactoryProvider.isOfflineMode()) {
            filter = EFilter.LOCAL
        }
    }

    fun refreshScriptList() {
        // With no view there is nothing to draw into, so the call does nothing.
        val binding = binding ?: return

        val scriptsRecyclerView = binding.e as RecyclerView
        if (SslSocketFactoryProvider.isOfflineMode()) {
            filter = EFilter.LOCAL
        }
        // True only while online and the local scripts resource is still LOADING.
        val localScriptsHubError =
            !SslSocketFactoryProvider.isOfflineMode() &&
                mScriptViewModel.rulesState.value?.status == ResourceStatus.LOADING
        // True when the view model knows of any local hub or the house has a physical controller.
        val cloudScriptsError =
            (mScriptViewModel.getHubList().isNotEmpty() || mHomeViewModel.getHouse().getPhysicalControllers().isNotEmpty())
        // Chips appear only online and only when there are local scripts to filter against.
        val visibleChips = !SslSocketFactoryProvider.isOfflineMode() && localScripts.isNotEmpty()

        (binding.d as HorizontalScrollView).isVisible = visibleChips

        // Chips are built once per view in ALL, CLOUD, LOCAL order, each selected at first if it
        // matches the current filter.
        if (visibleChips && !chipsAdded) {
            chipsAdded = true
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_1x)
            }
            listOf(
                EFilter.ALL to R.string.all_string,
                EFilter.CLOUD to R.string.scripts_cloud,
                EFilter.LOCAL to R.string.scripts_local
            ).forEach { (filter, label) ->
                val chip = DeletableChip(requireContext()).apply {
                    setText(getString(label))
                    isCheckable = false
                    isSelected = filter == this@ScriptsListFragment.filter
                    setOnClickListener(ScriptsFilterClickListener(this@ScriptsListFragment, filter))
                }
                (binding.c as LinearLayout).addView(chip, params)
                chips += filter to chip
            }
        }

        // Without local scripts, and with none being loaded, the local filter falls back to all scripts.
        if (filter == EFilter.LOCAL && localScripts.isEmpty() && !localScriptsHubError) {
            filter = EFilter.ALL
        }

        // Re-syncs the selection, since the filter may have just fallen back to ALL.
        chips.forEach { (filter, chip) ->
            chip.isSelected = filter == this.filter
        }

        val scripts = ArrayList<ScriptWrapper>()
        // Cloud scripts come first, keep their hub id, and are left out only under LOCAL.
        if (filter != EFilter.LOCAL) {
            cloudScripts.forEach { script ->
                scripts.add(ScriptWrapper(script.hubNodeId, script))
            }
        }
        if (filter != EFilter.CLOUD && localScripts.isNotEmpty()) {
            val scriptsByHub = localScripts.groupBy { it.hubNodeId }
            // Headers show under ALL, or when more than one non-blank hub id exists; under LOCAL
            // with scripts from a single hub, no header is added.
            val showGroupHeaders = filter == EFilter.ALL ||
                scriptsByHub.keys.count { it.isNotBlank() } > 1
            // Example: under ALL, local scripts from hubs h1 and h2 plus one with a blank hub id
            // give a header for h1 with its scripts, a header for h2 with its scripts, then the
            // blank-hub script with no header, in groupBy's first-seen order.
            scriptsByHub.forEach { (hubId, scripts2) ->
                if (hubId.isNotBlank() && showGroupHeaders) {
                    // A hub id missing from the hub list still gets a header, named from an empty hub
                    // summary.
                    val hub = mScriptViewModel.getHubList().find {
                        it.hubNodeId == hubId
                    } ?: LocalScriptHubSummary.LocalScriptHub()
                    scripts += ScriptWrapper(mScriptViewModel.getHubDisplayName(hub))
                }
                scripts2.forEach { script ->
                    scripts += ScriptWrapper(hubId, script)
                }
            }
        }

        // The loading row is shown only when the list is empty, local scripts are loading, a local hub
        // or an empty house exists, and the filter admits local scripts.
        val offerLocalScripts = localScriptsHubError &&
            cloudScriptsError &&
            filter != EFilter.CLOUD && scripts.isEmpty()

        // The flag and the adapter call that follows it run only when the value actually changes.
        if (mScriptsAdapter.hasLoadingItem != offerLocalScripts) {
            mScriptsAdapter.hasLoadingItem = offerLocalScripts
            mScriptsAdapter.notifyDataSetChanged()
        }
        // Read before setScripts replaces the rows, so it reflects what was on screen before the
        // update.
        val atTop = ((scriptsRecyclerView.layoutManager as? LinearLayoutManager)
            ?.findFirstCompletelyVisibleItemPosition() == 0)
        mScriptsAdapter.setScripts(scripts)
        if (atTop) {
            scriptsRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * onSaveInstanceState stores the ordinal, so reordering these entries would change which
     * filter is restored.
     */
    enum class EFilter {
        ALL, CLOUD, LOCAL;
    }
}
