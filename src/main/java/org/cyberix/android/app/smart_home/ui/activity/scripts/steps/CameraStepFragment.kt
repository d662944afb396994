/*
 * Lets the user set up one camera step of a script: either a condition on camera analytics
 * (motion, line crossing or perimeter crossing) or an action that needs the camera's archive.
 * Arguments give the step type, the analytics type, the camera id and any saved Condition;
 * setupViews turns these into the matching adapter, title and initial selection. Camera data comes
 * from an activity-scoped CamerasViewModel, and each update runs buildConditionItems, which fills
 * the list for the one camera named by deviceId. Selections pass through the set*Condition and
 * setMotionState/setSelectedCamera methods, which also decide whether Save is enabled.
 * onSelectAction then checks the choice and hands the result to the step listener.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings

import app.scripts.ui.IndexCallback
import app.scripts.ui.ScriptStepFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepCameraBinding as HouseScreenHolder
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.TwoButtonDialog
import app.helpers.AppHelper
import app.scripts.ui.CameraSelectionListener
import app.scripts.ui.CameraStepCallback
import app.scripts.ui.CameraStepClickListener
import app.reveal.RevealAnimationState
import revealitem.IntervalRevealHolder
import sections.SectionsAdapter
import scripts.IntervalHost

import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding


import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel.EArchiveStatus
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the IntervalHost of the interval picker sheet, so a chosen interval comes back
 * through onIntervalSelected.
 */
class CameraStepFragment : ScriptStepFragment(), IntervalHost {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding may only be read while the view
     * exists.
     */
    private var _binding: HouseScreenHolder? = null
    private val binding get() = _binding!!

    internal lateinit var mCamerasViewModel: CamerasViewModel
    private var dialog: TwoButtonDialog? = null

    private val adapter = CameraOptionsAdapter()
    private val lineAdapter = SectionsAdapter(2, 0)
    private val perimeterAdapter = SectionsAdapter(2, 0)

    /**
     * Zero means an analytics condition, and one means an archive action. The value comes from the
     * "type" argument in setupViews.
     */
    var conditionType = 0
    var analyticsType: String? = null
    var selectedCameraId = ""
    @set:JvmName("setMotionStateValue") // JVM setMotionState is the function below
    var motionState = ""
    /**
     * Holds the raw interval value from the picker or the saved Condition. The hint divides it by
     * 60 to show minutes.
     */
    var intervalMinutes = 0
    private var intervalRevealHelper: RevealAnimationState? = null

    /**
     * Stores the selected line index as text, or null for "any line"; perimeterCondition works the
     * same way for polygons.
     */
    var lineCondition: String? = ""
    var perimeterCondition: String? = ""
    /**
     * Makes sure the saved Condition is applied to the line or perimeter list only on the first
     * rebuild. Later camera updates then leave the user's choice alone.
     */
    private var conditionApplied = false

    /**
     * Whatever the details screen returns, the list is rebuilt from the view model's current
     * cameras.
     */
    private val cameraDetailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        buildConditionItems()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent; the views below are bound by hand instead of through a
        // generated binding.
        val view = inflater.inflate(R.layout.fragment_step_camera, /* container= */ null, /* attachToParent= */ false)
        // Required child views are looked up in order; the first missing one is reported by its resource name.
        var missingId = R.id.cameras_recyclerView
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
        if (recyclerView != null) {
            missingId = R.id.conditionCrossHint
            val crossHint = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (crossHint != null) {
                missingId = R.id.customToolbar
                val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.intervalReveal
                    val revealView = ViewBindings.findChildViewById<View>(view, missingId)
                    if (revealView != null) {
                        val intervalReveal = IntervalRevealHolder.bind(revealView)
                        missingId = R.id.saveAction
                        val saveAction = ViewBindings.findChildViewById<CyberixButton>(view, missingId)
                        if (saveAction != null) {
                            missingId = R.id.toolbarDivider
                            val toolbarDivider = ViewBindings.findChildViewById<View>(view, missingId)
                            if (toolbarDivider != null) {
                                _binding = HouseScreenHolder(
                                    view as ConstraintLayout, recyclerView, crossHint, toolbar,
                                    intervalReveal, saveAction, toolbarDivider
                                )
                                (intervalReveal.root as SlideRevealLayout).isVisible = true
                                // The reveal row is made visible and then set to the closed state
                                // that applyReveal gives for false. It opens only when the motion
                                // state becomes NO_MOTION_DETECTION.
                                intervalRevealHelper = RevealAnimationState(binding.intervalReveal.root, binding.intervalReveal.info).apply {
                                    applyReveal(false, false)
                                }
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above found nothing; missingId still holds that
        // view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so camera data is shared with other fragments
        // of the same activity.
        mCamerasViewModel = ViewModelProvider(requireActivity())[CamerasViewModel::class.java]

        // USB cameras are loaded only when the app settings turn them on.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            mCamerasViewModel.loadUsbCameras(null)
        }
    }

    override fun setupViews() {
        conditionType = requireArguments().getInt("type")
        analyticsType = requireArguments().getString("KEY_ANALYTICS_TYPE")

        // Save starts disabled; the set* selection methods enable it once a valid choice exists.
        binding.saveAction.apply {
            isEnabled = false
            setOnClickListener {
                onSelectAction()
            }
        }

        with(binding.recyclerView) {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(requireContext())

            (itemAnimator as SimpleItemAnimator).apply { supportsChangeAnimations = false }

            // The analytics type picks one of three adapters. Line and perimeter types use the
            // section lists, and everything else uses the camera/state options adapter.
            val isLineCross = "CAMERA_LINECROSS".equals(analyticsType, true)
            val isPerimeter = "CAMERA_PERIMETER".equals(analyticsType, true)
            when {
                isLineCross -> {
                    lineAdapter.content = CameraStepCallback(this@CameraStepFragment, 0)
                    adapter = lineAdapter
                }

                isPerimeter -> {
                    perimeterAdapter.content = CameraStepCallback(this@CameraStepFragment, 1)
                    adapter = perimeterAdapter
                }

                else -> {
                    this@CameraStepFragment.adapter.listener = this@CameraStepFragment.cameraSelectionListener
                    adapter = this@CameraStepFragment.adapter
                }
            }
            binding.conditionCrossHint.isVisible = isLineCross || isPerimeter
        }

        with(binding.customToolbar.title) {
            // Only condition steps restore a saved Condition; action steps just get the generic
            // title.
            if (conditionType == 0) {
                val cond = arguments?.getSerializable("condition") as? Condition
                val type = analyticsType
                if (type?.equals("CAMERA_MOTION", true) == true) {
                    if (cond != null) {
                        // The saved boolean is mapped back to one of the two state strings that
                        // the motion list offers.
                        setMotionState(if (cond.isTargetValueTrue()) "MOTION_DETECTION" else "NO_MOTION_DETECTION")
                        intervalMinutes = cond.holdInterval!!
                        val interval = cond.holdInterval!!
                        val fragmentResources = this@CameraStepFragment.resources
                        // For example, a stored 300 shows "5 minutes", while anything below 60
                        // divides to 0 and shows the not-set text.
                        val minutes = interval / 60
                        binding.intervalReveal.info.setHint(
                            if (minutes == 0) {
                                fragmentResources.getString(R.string.interval_not_set)
                            } else {
                                fragmentResources.getQuantityString(R.plurals.minutes, minutes, minutes)
                            }
                        )
                    }
                    setText(R.string.motion_detection)
                } else if (type?.equals("CAMERA_LINECROSS", true) == true) {
                    if (cond != null) {
                        // This may run before the line list has items; buildConditionItems applies
                        // the same Condition again once the items are set.
                        setLineCondition(cond.lineId)
                    }
                    setText(R.string.crossing_lines)
                } else if (type?.equals("CAMERA_PERIMETER", true) == true) {
                    if (cond != null) {
                        setPerimeterCondition(cond.polyId)
                    }
                    setText(R.string.crossing_perimeter)
                }
            } else {
                setText(R.string.action_selection)
            }
        }

        AppHelper.setTrailingIconRes(binding.intervalReveal.info, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconTint(binding.intervalReveal.info, R.color.icon_secondary)
        binding.intervalReveal.info.setOnClickListener {
            onSelectInterval()
        }
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner) { }
        // The fragment itself owns this observer, not the view lifecycle. That is why
        // onDestroyView removes it explicitly.
        mCamerasViewModel.camerasLiveData.observe(this) { buildConditionItems() }

        // The house id is read from the stored auth preferences.
        val context = ApplicationSmartHome.instance
        val authPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
        context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
        context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
        var houseId = ""
        // A missing or empty stored house id leaves houseId empty, and loadCameras is still
        // called.
        val storedHouseId = authPreferences.getString("house_id", "")
        if (!TextUtils.isEmpty(storedHouseId)) {
            houseId = storedHouseId!!
        }
        mCamerasViewModel.loadCameras(houseId)
    }

    override fun onDestroyView() {
        // The dialog, the reveal animation and the observer are all torn down before the binding
        // is cleared. They all refer to views that are about to go away.
        dialog?.dismiss()
        intervalRevealHelper?.cancelAnimation()
        intervalRevealHelper = null
        mCamerasViewModel.camerasLiveData.removeObservers(this)
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registration in onResume is paired with unregistration in onPause, so SD card events
        // arrive only while the fragment is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by the interval sheet with the chosen interval. The hint uses the same divide-by-60 rule
     * as setupViews.
     */
    override fun onIntervalSelected(interval: Int) {
        intervalMinutes = interval
        val minutes = interval / 60
        binding.intervalReveal.info.setHint(
            if (minutes == 0) {
                resources.getString(R.string.interval_not_set)
            } else {
                resources.getQuantityString(R.plurals.minutes, minutes, minutes)
            }
        )
        // Choosing an interval always switches the state to NO_MOTION_DETECTION, which also opens
        // the interval row.
        setMotionState("NO_MOTION_DETECTION")
    }

    /**
     * Delivered on the main thread by EventBus; the SD status is forwarded to the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdStatusChange(message: SdStatusChangeMessage) {
        Timber.d("onSdStatusChange %s", message.sdCardStatus)
        mCamerasViewModel.onSdStatusChanged(message)
    }

    /**
     * Runs on every camera list update and after returning from camera details, and rebuilds the
     * rows for the one camera whose id matches deviceId.
     */
    fun buildConditionItems() {
        val cameras = mCamerasViewModel.cameras
        val items = ArrayList<EnumValue>()

        val deviceId = requireArguments().getString("deviceId", "") ?: ""
        for (camera in cameras) {
            // Other cameras are skipped. If no camera matches, the list is submitted empty.
            if (camera.id != deviceId) {
                continue
            }
            // Action steps show a single row with the camera id and title.
            if (conditionType != 0) {
                items.add(EnumValue(camera.id, camera.title))
            } else {
                // A condition step with no analytics type adds nothing and returns before the
                // adapter is updated.
                val type = analyticsType ?: return
                when {
                    "CAMERA_MOTION".equals(type, true) -> {
                        // Motion steps get two rows for the same camera, one for each state that
                        // setMotionState accepts.
                        items.add(EnumValue(camera.id, "MOTION_DETECTION"))
                        items.add(EnumValue(camera.id, "NO_MOTION_DETECTION"))
                    }
                    "CAMERA_LINECROSS".equals(type, true) -> {
                        val lineName = camera.lineCrossLineNames
                        val lineItems = ArrayList<StateOptionItem>()
                        // Row 0 means any line. Line i gets the label number i + 1 but is stored
                        // by its 0-based index, so the second line is labelled 2 and stored as 1.
                        lineItems.add(StateOptionItem(getString(R.string.select_any_line), null, null, 0))
                        for (index in lineName.indices) {
                            val state = getString(R.string.select_line_number, index + 1)
                            val name = lineName[index]
                            lineItems.add(StateOptionItem(state, name, null, 0))
                        }
                        lineAdapter.setItems(lineItems)
                        if (!conditionApplied) {
                            val cond = arguments?.getSerializable("condition") as? Condition
                            if (cond != null) {
                                setLineCondition(cond.lineId)
                            }
                            conditionApplied = true
                        }
                        // Returns early, so the reveal and the options adapter below are left
                        // untouched for line lists.
                        return
                    }
                    "CAMERA_PERIMETER".equals(type, true) -> {
                        val perimeterName = camera.perimeterPolyNames
                        val perimeterItems = ArrayList<StateOptionItem>()
                        perimeterItems.add(StateOptionItem(getString(R.string.select_any_perimeter), null, null, 0))
                        for (index in perimeterName.indices) {
                            val state = getString(R.string.select_perimeter_number, index + 1)
                            val name = perimeterName[index]
                            perimeterItems.add(StateOptionItem(state, name, null, 0))
                        }
                        perimeterAdapter.setItems(perimeterItems)
                        if (!conditionApplied) {
                            val cond = arguments?.getSerializable("condition") as? Condition
                            if (cond != null) {
                                setPerimeterCondition(cond.polyId)
                            }
                            conditionApplied = true
                        }
                        // Returns early, just like the line case.
                        return
                    }
                }
            }
        }
        // Keeps the interval row in step with the motion state after the rows are rebuilt.
        intervalRevealHelper?.applyReveal(motionState == "NO_MOTION_DETECTION", true)
        adapter.differ.submitList(items)
        if (conditionType == 1) {
            // Re-applies the camera from the arguments, so Save turns on only if that camera's
            // archive is AVAILABLE.
            setSelectedCamera(deviceId)
        }
    }

    /**
     * The dialog is kept in the field so onDestroyView can dismiss it; its right button opens the
     * interval picker.
     */
    private fun onSelectInterval() {
        dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.motion_detection),
            getString(R.string.interval_detection),
            getString(R.string.cancel),
            getString(R.string.select_interval)
        ).apply {
            rightClickAction = { showIndexDialog() }
        }.also { it.showDualButtons() }
    }

    private fun showIndexDialog() {
        // The fragment passes itself as the callback, so the picked value comes back through
        // onIndexChanged2.
        CameraStepClickListener(this, 1).onClick(binding.intervalReveal.info)
    }

    private fun onSelectAction() {
        when {
            "CAMERA_LINECROSS".equals(analyticsType, true) -> {
                saveLineCondition()
            }
            "CAMERA_PERIMETER".equals(analyticsType, true) -> {
                savePerimeterCondition()
            }
            else -> {
                if (conditionType == 1) {
                    // The archive status is checked again at save time instead of relying on the
                    // status seen when the camera was selected.
                    if (mCamerasViewModel.getArchiveStatus(selectedCameraId) === EArchiveStatus.AVAILABLE) {
                        saveCondition(selectedCameraId)
                    } else {
                        showDialog(
                            getString(R.string.camera_archive_is_not_available_message),
                            getString(R.string.camera_archive_is_not_available_title), null,
                            false, null
                        )
                    }
                } else {
                    // An empty motion state means neither row was chosen; this only shows a
                    // one-button notice and saves nothing.
                    if (motionState.isEmpty()) {
                        showDialog(
                            getString(R.string.camera_motion_is_not_selected_message),
                            getString(R.string.camera_motion_is_not_selected_title), null,
                            false, null
                        )
                    } else if (intervalMinutes / 60 < 1) {
                        // An interval that the hint shows as not set brings up a confirm dialog. Its positive
                        // button saves anyway, and cancel does nothing.
                        showDialog(
                            getString(R.string.camera_interval_is_not_selected_message),
                            getString(R.string.camera_interval_is_not_selected_title),
                            getString(R.string.i_understood),
                            true, Runnable { saveMotionDetection() }
                        )
                    } else {
                        saveMotionDetection()
                    }
                }
            }
        }
    }

    private fun saveCondition(cameraId: String) {
        // CameraStepClickListener builds the record-video action for selectedCameraId and returns
        // to the script screen.
        CameraStepClickListener(this, 0).onClick(binding.saveAction)
    }

    private fun saveMotionDetection() {
        // The camera comes from the arguments, not from selectedCameraId, because the motion list
        // only holds rows for that one camera.
        CameraStepClickListener(this, 0).onClick(binding.saveAction)
    }

    private fun saveLineCondition() {
        CameraStepClickListener(this, 0).onClick(binding.saveAction)
    }

    private fun savePerimeterCondition() {
        CameraStepClickListener(this, 0).onClick(binding.saveAction)
    }

    private fun onSelectCamera(cameraId: String, title: String) {
        // For line crossing, tapping a camera opens its settings. The list is rebuilt when that
        // screen returns.
        if ("CAMERA_LINECROSS".equals(analyticsType, true)) {
            openCameraDetails(cameraId)
        } else if (mCamerasViewModel.getArchiveStatus(cameraId) !== EArchiveStatus.AVAILABLE &&
                conditionType == 1) {
            showDialog(getString(R.string.camera_archive_is_not_available_message), title, null, false, null)
        } else {
            setSelectedCamera(cameraId)
        }
    }

    fun setSelectedCamera(cameraId: String) {
        // An unavailable archive clears the selection instead of keeping the id, and that also
        // turns Save off.
        selectedCameraId = if (mCamerasViewModel.getArchiveStatus(cameraId) === EArchiveStatus.AVAILABLE) cameraId else ""
        binding.saveAction.isEnabled = selectedCameraId.isNotEmpty()
        adapter.selectedId = selectedCameraId
        adapter.notifyItemRangeChanged(0, adapter.differ.currentList.size)
    }

    fun setMotionState(state: String) {
        motionState = state
        // Save is enabled by any non-empty state; the interval is checked only when saving.
        binding.saveAction.isEnabled = motionState.isNotEmpty()
        adapter.selectedState = motionState
        adapter.notifyItemRangeChanged(0, adapter.differ.currentList.size)
        intervalRevealHelper?.applyReveal(motionState == "NO_MOTION_DETECTION", true)
    }

    fun setLineCondition(lineName: Int?) {
        lineAdapter.selectPosition(lineName)
        lineCondition = lineName?.toString()
        // Save depends on the adapter's resolved position rather than the given value. A value the
        // list doesn't hold leaves Save disabled.
        binding.saveAction.isEnabled = lineAdapter.selectedPosition != RecyclerView.NO_POSITION
    }

    fun setPerimeterCondition(perimeterName: Int?) {
        perimeterAdapter.selectPosition(perimeterName)
        perimeterCondition = perimeterName?.toString()
        // Same rule as setLineCondition, applied to the perimeter list.
        binding.saveAction.isEnabled = perimeterAdapter.selectedPosition != RecyclerView.NO_POSITION
    }

    fun showDialog(summary: String?, title: String?, positiveTitle: String?,
                   hasNegative: Boolean, runnable: Runnable?) {
        // With a negative button, the dialog shows Cancel plus the positive title, which runs the
        // runnable. Without one, it shows a single button with just the positive title.
        if (hasNegative) {
            dialog = TwoButtonDialog(
                requireContext(), title.orEmpty(), summary.orEmpty(), getString(R.string.cancel), positiveTitle
            ).apply {
                rightClickAction = { runnable?.run() }
            }
            dialog!!.showDualButtons()
        } else {
            dialog = TwoButtonDialog(
                requireContext(), title.orEmpty(), summary.orEmpty(), positiveTitle ?: getString(R.string.ok_string)
            )
            dialog!!.showSingleButton()
        }
    }

    /**
     * Opens the camera's settings screen for this camera. SINGLE_TOP reuses an instance that is
     * already on top, and the launcher triggers a rebuild when it closes.
     */
    fun openCameraDetails(cameraId: String) {
        val intent = Intent(requireContext(), CameraDetailsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("camera_id", cameraId)
            putExtra("open_settings", true)
        }
        cameraDetailsLauncher.launch(intent)
    }

    private val cameraSelectionListener = CameraSelectionListener(this)

    /**
     * Passes the picked line index through to setLineCondition, which also updates Save.
     */
    private val lineSelectListener: IndexCallback = object : IndexCallback {
        override fun onIndexChanged(item: Int) {
            setLineCondition(item)
        }
    }

    /**
     * Passes the picked polygon index through to setPerimeterCondition, which also updates Save.
     */
    private val perimeterSelectListener: IndexCallback = object : IndexCallback {
        override fun onIndexChanged(item: Int) {
            setPerimeterCondition(item)
        }
    }
}
