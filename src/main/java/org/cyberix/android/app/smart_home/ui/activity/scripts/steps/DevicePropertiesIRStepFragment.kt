/*
 * Runs the script step where the user picks an IR action for one device. onCreate takes the
 * activity-scoped HomeDevicesViewModel, onCreateView binds the layout, and onSetupViews wires the
 * actions adapter. If the device has no properties yet, onSetupViews starts a reload and stops;
 * otherwise it calls loadActions. loadActions shows one of three lists: group actions passed in
 * the arguments, action groups from script features (cached in the script view model or
 * requested), or every action of the device. showActions fills the adapter and restores any preset
 * selection, and the save button stays enabled only while the adapter holds a selected action.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import app.network2.SslSocketFactoryProvider
import androidx.viewbinding.ViewBindings

import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import androidx.recyclerview.widget.DefaultItemAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding as CustomToolbarBinding
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepDeviceIrPropertiesBinding
import java.util.Objects
import java.util.regex.Matcher
import listeners.GroupSelectListener
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.IrScriptHelpers
import org.cyberix.android.app.smart_home.ui.activity.scripts.Row
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptIrCommandsAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptListAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.net.ApiServiceClient
import io.reactivex.Observable
import app.scripts.ui.DeviceFeaturesConsumer
import scriptsteps.DeviceUpdatesObserver
import scriptsteps.SaveActionClickListener
import app.scripts.ui.ScriptStepFragment
import app.scripts.ui.ScriptPatchLogger
import settings.AppSettings
import app.util2.SharedHelpers
import app.home2.ViewModelFactory

open class DevicePropertiesIRStepFragment : ScriptStepFragment() {

    lateinit var binding: FragmentStepDeviceIrPropertiesBinding

    lateinit var devicesViewModel: HomeDevicesViewModel
    lateinit var actionsAdapter: ScriptIrCommandsAdapter
    var pendingLoad = false

    val disposables = CompositeDisposable()

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // This is built from the activity's store, so every fragment of the activity shares one
        // HomeDevicesViewModel, created through a factory around the getInstance singleton.
        devicesViewModel = ViewModelProvider(
            activity.viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            activity.defaultViewModelCreationExtras
        )[HomeDevicesViewModel::class.java]
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with no parent, so the root of the inflated layout is the view this
        // method returns.
        val view = inflater.inflate(R.layout.fragment_step_device_ir_properties, null, false)
        // id always holds the view being looked up, so the exception names the first missing one.
        // For example, with no saveAction in the layout, the message carries the resource name of
        // R.id.saveAction.
        var id = R.id.customToolbar
        val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (customToolbar != null) {
            val toolbarBinding = CustomToolbarBinding.bind(customToolbar)
            id = R.id.irActionsRecycler
            val irActionsRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.irActionsRecycler)
            if (irActionsRecycler != null) {
                id = R.id.saveAction
                val saveAction = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
                if (saveAction != null) {
                    id = R.id.toolbarDivider
                    val toolbarDivider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                    if (toolbarDivider != null) {
                        // The layout root must be a LinearLayout or this cast throws.
                        val layout = view as LinearLayout
                        binding = FragmentStepDeviceIrPropertiesBinding(
                            layout,
                            toolbarBinding,
                            irActionsRecycler,
                            saveAction,
                            toolbarDivider
                        )
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    final override fun setupViews() {
        requireArguments().getInt("type")

        (binding.saveAction as CyberixButton).isEnabled = false
        // The adapter reports each selection change, which enables save for a non-null action and
        // disables it again for null.
        actionsAdapter = ScriptIrCommandsAdapter { action ->
            (binding.saveAction as CyberixButton).isEnabled = action != null
        }

        (binding.irActionsRecycler as RecyclerView).adapter = actionsAdapter
        val itemAnimator = (binding.irActionsRecycler as RecyclerView).itemAnimator
        Objects.requireNonNull(itemAnimator)
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The arguments carry three ids: "deviceId" is used for the lookup below, and the
        // controller and node ids are used only when the device has to be reloaded.
        val currentDeviceId = requireArguments().getString("deviceId")
        val childId = requireArguments().getString("controllerId")
        val deviceId = requireArguments().getString("nodeId")
        val device = devicesViewModel.getDeviceById(currentDeviceId, false)
        // A device with no properties counts as not loaded. deviceUpdates is reset before the
        // observer is attached with the activity as owner, then the load is requested, and
        // loadActions is not called from this path.
        if (device.properties.isEmpty()) {
            devicesViewModel.deviceUpdates.reset()
            devicesViewModel.deviceUpdates.observe(requireActivity(), DeviceUpdatesObserver(this))
            devicesViewModel.loadDevicesByController(childId, deviceId)
            return
        }
        loadActions(device)
    }

    final override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(5))
    }

    fun loadActions(device: Device) {
        Timber.d("actions %s", device.actions)

        // Group actions handed in through the arguments take precedence over everything else. The
        // title comes from "KEY_IR_GROUP_TITLE", or "" if it is missing, and temperature parsing
        // is turned on.
        val actionToSend = requireArguments().getSerializable("KEY_IR_GROUP_ACTIONS") as ArrayList<Action>?
        if (actionToSend != null) {
            ((binding.customToolbar as CustomToolbarBinding).title as TextView).text =
                IrScriptHelpers.formatPlaceholders(
                    requireArguments().getString("KEY_IR_GROUP_TITLE", "")
                )
            showActions(device, actionToSend, true)
            return
        }
        // The grouped view is used only for supported devices, and in local mode only when
        // AppSettings is enabled. Any other case falls through to the flat list at the end.
        if (IrScriptHelpers.isSupportedDevice(device) && (!SslSocketFactoryProvider.deviceSettings.isSlApi() || IrScriptHelpers.hasLocalScriptFeatures())) {
            ((binding.customToolbar as CustomToolbarBinding).title as TextView).setText(R.string.action_selection)

            (binding.saveAction as CyberixButton).visibility = View.GONE

            val scriptViewModel = viewModel
            val deviceId = device.nodeId
            // scriptFeatures, keyed by node id, works as the features cache, so a hit shows the
            // groups without any network request.
            val features = scriptViewModel.scriptFeatures[deviceId]
            if (features != null) {
                showActionGroups(device, features)
                return
            }
            val controllerId = device.controllerId
            val nodeId = device.nodeId
            // Loaded features are cached in the view model before being shown
            val request = ApiServiceClient(0).getScriptFeatures2(controllerId, nodeId) as Observable<ScriptFeatures>
            val scheduled = request.doOnNext { scriptViewModel.scriptFeatures[nodeId] = it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = scheduled.subscribe(
                DeviceFeaturesConsumer(this, device, 0),
                DeviceFeaturesConsumer(this, device, 1)
            )
            // The observer is added to disposables so that onDestroyView can dispose of it along
            // with the view.
            disposables.add(observer)
            return
        }
        showAllActions(device)
    }

    /**
     * Builds new ActionGroup copies instead of editing features, so the ScriptFeatures kept in
     * localHubs stay unchanged. Groups are sorted, and inside each group POWER is dropped for AC
     * devices and the remaining actions are sorted. Any group left empty is skipped.
     */
    fun showActionGroups(device: Device, features: ScriptFeatures) {
        val actionGroups = (features.actionGroups ?: emptyList()).asSequence()

        actionGroups
            .sortedBy { it.order }
            .mapNotNull { group ->
                val groupActions = group.actions.orEmpty().values.asSequence()
                    .filter { !(device.isClassType(EDeviceClassType.AC) && it.key == "POWER") }
                    .sortedBy { it.order }
                    .toList()

                if (groupActions.isNotEmpty()) {
                    ScriptFeatures.ActionGroup().apply {
                        order = group.order
                        type = group.type
                        title = group.title
                        // associateBy keeps the sorted order, and if two actions share a key, the
                        // later one wins.
                        actions = groupActions.associateBy { it.key }
                    }
                } else {
                    null
                }
            }
            .toCollection(ArrayList())
            .let { groups ->
                if (groups.isNotEmpty()) {
                    // When the arguments carry an action, the first group that contains its key
                    // opens directly. If no group matches, the group list is shown instead.
                    val presetAction = requireArguments().getSerializable("action") as ScriptAction?

                    val group = presetAction?.let { action -> groups.firstOrNull { action.key in it.actions } }
                    if (group != null) {
                        ((binding.customToolbar as CustomToolbarBinding).title as TextView).text =
                            IrScriptHelpers.formatPlaceholders(group.title)
                        showActions(device, ArrayList(group.actions.values), true)
                    } else {
                        // Rows are built from groups in the same order, so a row position is also
                        // an index into the groups handed to GroupSelectListener. The last
                        // argument is true for heater-class devices.
                        val rows = groups.map { group ->
                            Row(
                                IrScriptHelpers.formatPlaceholders(group.title),
                                group.type,
                                device.isClassType(EDeviceClassType.HEATER)
                            )
                        }

                        val adapter = ScriptListAdapter(GroupSelectListener(this, groups))
                        adapter.items.clear()
                        adapter.items.addAll(rows)
                        adapter.notifyDataSetChanged()

                        (binding.irActionsRecycler as RecyclerView).adapter = adapter
                    }
                } else {
                    // When every group is empty or there are none, the flat list of all device
                    // actions is shown instead.
                    showAllActions(device)
                }
            }
    }

    /**
     * When isTemperatureExists is true, keys matched by TEMP_PATTERN are split out by temperature;
     * when it is false, every action goes into the plain list.
     */
    fun showActions(
        device: Device,
        actions: List<Action>,
        isTemperatureExists: Boolean
    ) {
        (binding.saveAction as CyberixButton).visibility = View.VISIBLE
        (binding.irActionsRecycler as RecyclerView).adapter = actionsAdapter

        val selectedAction = with(actionsAdapter) {
            tempActions.clear()
            localActions.clear()

            // Temperature actions are keyed by their value, the rest are listed as they are
            actions.forEach { action ->
                val temp = if (isTemperatureExists) action.key?.run(
                    ScriptIrCommandsAdapter.TEMP_PATTERN::matcher
                )?.takeIf(Matcher::matches)?.group(1)?.toInt() else null

                if (temp != null) {
                    // If two actions parse to the same temperature, the later one replaces the
                    // earlier.
                    localActions[temp] = action
                } else {
                    tempActions.add(action)
                }
            }

            // Input text and selection are cleared before the refresh, so nothing selected in an
            // earlier list carries over.
            inputText = ""
            if (localActions.isNotEmpty()) {
                // The adapter title comes from the first entry in the temperature map's order.
                title = localActions.firstEntry().value.title
            }
            selectedIndex = -1
            notifyDataSetChanged()

            val selectedAction = requireArguments().getSerializable("action") as ScriptAction?
            if (selectedAction != null) {
                val key = selectedAction.key
                // The preset key is looked up first among the plain actions, and indexOfFirst
                // gives -1 if it is not there.
                selectedIndex = tempActions.indexOfFirst { it.key == key }

                val temp = ScriptIrCommandsAdapter.TEMP_PATTERN.matcher(key).takeIf(Matcher::matches)?.group(1)?.toInt()

                // If the key is not a plain action but is a temperature present in the map, the
                // footer is selected and its input shows the number, for example "24". When
                // isTemperatureExists was false the map is empty, so this branch never applies.
                if (selectedIndex == -1 && temp != null && localActions.containsKey(temp)) {
                    selectedIndex = footerIndex
                    inputText = temp.toString()
                }
                notifyDataSetChanged()
            }
            // The block yields the action from the arguments, not the adapter's current selection,
            // and that action goes to the save click listener.
            selectedAction
        }

        (binding.saveAction as CyberixButton).isEnabled = actionsAdapter.selectedAction != null
        (binding.saveAction as CyberixButton).setOnClickListener(
            SaveActionClickListener(this, selectedAction, device)
        )
    }

    /**
     * Lists device.actions directly, with temperature parsing off. For air conditioners, only
     * actions whose key passes isKnownActionKey are kept.
     */
    fun showAllActions(device: Device) {
        ((binding.customToolbar as CustomToolbarBinding).title as TextView).setText(R.string.action_selection)

        val actions = device.actions
        if (actions.isNullOrEmpty()) {
            Timber.w("actions is null or empty")
            // When there are no actions, only the title changes and the adapter and save button
            // are left as they were.
            return
        }

        val list = ArrayList(actions.values)
        val filteredActions = if (IrScriptHelpers.isAirConditioner(device)) {
            list.filter { action ->
                IrScriptHelpers.isKnownActionKey(action.key)
            }
        } else {
            list.toList()
        }

        showActions(device, filteredActions, false)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // The observer was attached with the activity as owner, so it has to be removed here, or
        // it would keep running after this view is gone.
        devicesViewModel.deviceUpdates.removeObservers(requireActivity())
    }

    final override fun onResume() {
        super.onResume()
        // pendingLoad is cleared each time the fragment resumes.
        pendingLoad = false
    }

}
