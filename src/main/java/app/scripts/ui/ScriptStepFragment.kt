/*
 * Base class for script-editing step screens. Subclasses supply setupViews and setupListeners, and
 * this class fixes the order around them. onCreate sets transitions, binds the activity-scoped
 * ScriptViewModel shared by all steps, and rebuilds its hub summary from the activity intent.
 * onViewCreated wires the delete and back buttons and then runs the subclass hooks. The helpers
 * give guarded navigation between steps, a title from the arguments, a jump to device settings and
 * the wizard bottom sheet.
 */
package app.scripts.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import logging.Logger
import androidx.transition.TransitionInflater
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary.LocalScriptHub as LocalScriptSummary
import org.cyberix.android.iotapi.entity.script.Script

/**
 * Concrete steps must use layouts that contain deleteButton whenever their arguments hold
 * "condition" or "action" and the script is not a template, because onViewCreated looks it up
 * unconditionally in that case.
 */
abstract class ScriptStepFragment : Fragment() {
    lateinit var viewModel: ScriptViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransitions()
        // Scoped to the activity, so every step fragment reads and writes the same script state.
        viewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
        // Rebuilt on every step's onCreate from the intent extra. If the extra is absent, the
        // summary wraps null.
        viewModel.hubSummary = LocalScriptHubSummary(localScriptSummaries)
    }

    /**
     * Saves the script and cached summaries only while a script is loaded. With no script, nothing
     * is written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.info("onSaveInstanceState")
        val script = viewModel.script
        if (script != null) {
            outState.apply {
                putSerializable("script", script)
                putSerializable("scriptSummaries", viewModel.getCachedScripts())
            }
        }
    }

    /**
     * Skips navigation when the target is already the current destination. Otherwise it navigates
     * with the given arguments and no navigation options.
     */
    open fun navigateToStep(
        targetScreen: ScriptStepScreen,
        arguments: Bundle?
    ) {
        val navController = findNavController()
        val destinationId = targetScreen.destinationId()

        // Проверка, что мы не пытаемся перейти на текущий фрагмент,
        // который может появиться из-за быстрых нажатий.
        if (navController.currentDestination?.id == destinationId) {
            Logger.info("Step is shown already, skip double tap")
            return
        }

        // The arguments Bundle goes unchanged to the destination, which reads the keys set by
        // callers such as the action router.
        navController.navigate(
            destinationId,
            arguments,
            null
        )
    }

    /**
     * Gives "" when there are no arguments or when "title" is missing or empty, so callers never
     * get null.
     */
    val title: String
        get() {
            val arguments = arguments
            if (arguments != null) {
                val title = arguments.getString("title")
                if (!TextUtils.isEmpty(title)) {
                    return title!!
                }
            }
            return ""
        }

    /**
     * An unchecked cast of the intent extra. It is null when the activity was started without the
     * extra.
     */
    val localScriptSummaries: ArrayList<LocalScriptSummary>?
        get() = requireActivity().intent.getSerializableExtra("localScriptSummary") as ArrayList<LocalScriptSummary>?

    /** The step's arguments (the fragment's own, which each step is opened with). */
    fun getArgs(): Bundle = requireArguments()

    open fun popToScriptFragment() {
        // The saved step state is cleared before popping, so ScriptFragment does not see stale
        // wizard state. Passing false keeps ScriptFragment itself on the back stack.
        viewModel.savedState = null
        findNavController().popBackStack(R.id.scriptFragment, false)
    }

    open fun navigateUp() {
        findNavController().navigateUp()
    }

    /** Leaves the step for the script it edits. */
    open fun closeStep() {
        popToScriptFragment()
    }

    /**
     * The same device ids go both into the activity intent and into a nested bundle under
     * "open_channel_mode", which also carries the property id.
     */
    fun openDeviceSettings(device: Device, property: DeviceProperty) {
        val context = requireContext()
        val deviceId = device.id
        val controllerId = device.controllerId
        val nodeId = device.nodeId
        val property_id = property.id

        val intent = DeviceSettingsActivity.createIntent(
            context,
            deviceId,
            controllerId,
            nodeId
        )
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("controller_id", controllerId)
        bundle.putString("node_id", nodeId)
        bundle.putString("property_id", property_id)
        intent.putExtra("open_channel_mode", bundle)
        startActivity(intent)
    }

    abstract fun setupViews()

    abstract fun setupListeners()

    /**
     * Final, so every step gets the same wiring. The delete and back buttons are bound first, then
     * the subclass hooks run, and the root click listener is set last.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null && viewModel.script == null) {
            // The saved values are read but not applied to the view model.
            savedInstanceState.getSerializable("script") as Script?
            savedInstanceState.getSerializable("scriptSummaries") as ArrayList<*>?
        }

        // Deletion is allowed only when there are arguments and they do not mark the script as a
        // template. A missing flag reads as false, so the default is deletable.
        val isDeletable = arguments != null && !requireArguments().getBoolean("isTemplateScript")

        if (isDeletable && requireArguments().containsKey("condition")) {
            view.findViewById<View>(R.id.deleteButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.deleteButton).setOnClickListener(
                ActionClickListener(this, 1)
            )
        }

        // If both "condition" and "action" are present, this listener replaces the one set just
        // above, because it is assigned later.
        if (isDeletable && requireArguments().containsKey("action")) {
            view.findViewById<View>(R.id.deleteButton).visibility = View.VISIBLE
            view.findViewById<View>(R.id.deleteButton).setOnClickListener(
                ActionClickListener(this, 2)
            )
        }

        // The back button is optional, so it is bound only when the layout has one.
        if (view.findViewById<View?>(R.id.backButton) != null) {
            view.findViewById<View>(R.id.backButton).setOnClickListener(
                ActionClickListener(this, 3)
            )
        }
        setupViews()
        setupListeners()
        view.setOnClickListener(ActionClickListener(this, 0))
    }

    open fun setTransitions() {
        val context = requireContext()
        val factory = TransitionInflater.from(context)
        enterTransition = factory.inflateTransition(R.transition.slide_right)
        exitTransition = factory.inflateTransition(R.transition.fade)
    }

    /**
     * Picks the bottom sheet's origin from two arguments. Type 0 means the IF side, and any other
     * type means THEN. localScript picks the LOCAL variant. For example, localScript true and type
     * 1 gives SCRIPT_THEN_LOCAL. Both reads go through requireArguments, so this must only be
     * called on a fragment created with arguments.
     */
    open fun showBottomSheet() {
        val type = requireArguments().getInt("type")
        val calledFrom =
            if (requireArguments().getBoolean("localScript")) if (type == 0) CalledFrom.SCRIPT_IF_LOCAL else CalledFrom.SCRIPT_THEN_LOCAL
            else if (type == 0) CalledFrom.SCRIPT_IF
            else CalledFrom.SCRIPT_THEN

        // Shown on the activity's fragment manager with an empty tag, in WIZARD state.
        val bottomSheet = MainBottomSheet(calledFrom, MainBottomSheet.BottomSheetState.WIZARD)
        bottomSheet.show(requireActivity().supportFragmentManager, "")
    }
}
