/*
 * Shows the IR actions recorded for one IR device node, and lets the user add another command or
 * go on to the action queue. The controller and node ids come from the navigation arguments. The
 * node's attributes are fetched through the shared devicesViewModel once when the view is created,
 * again after a learn result arrives, and again after each successful send. The fragment is the
 * adapter's action listener: a started action is removed from the list and its queue state is
 * requested, and a finished action is sent.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrLearnedCommandsBinding
import com.google.firebase.messaging.ThreeViewBinding
import app.ir.manual.IrManualLearnedCommandsClickListener
import app.ir.manual.ActionCallback
import app.ir.manual.IRActionAdapter
import app.ir.manual.IRBaseFragment
import app.ir.manual.IrManualLearnedCommandsFragmentArgs
import ircommands.IrCommandListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device

class IRManualLearnedCommandsFragment : IRBaseFragment(), ActionCallback,
    IrCommandListener {

    /**
     * Holds the last Device delivered in a success state; loading or error states leave the
     * earlier value in place.
     */
    var currentDevice: Device? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads in onViewCreated rely on
     * that call order.
     */
    var binding: FragmentIrLearnedCommandsBinding? = null

    /**
     * Parsed on first access, so the fragment's arguments must be set by then or requireArguments
     * throws.
     */
    val mode = lazy {
        IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irCommandsMode
    }

    private val deviceArgs = lazy {
        IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments())
    }

    /**
     * Built together with the fragment, so this fragment receives the adapter's action callbacks
     * for as long as it exists.
     */
    private val actionsAdapter = IRActionAdapter().apply {
        actionListener = this@IRManualLearnedCommandsFragment
    }

    override fun getScreenTitle(): String = getString(R.string.added_buttons)

    // Inflates the layout and binds its views, failing on the first missing one
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the fragment framework attaches the returned root itself.
        val view = inflater.inflate(R.layout.fragment_ir_learned_commands, null, false)
        // missingId is moved forward before each lookup, so the exception names the first view not
        // found; with the recycler absent it reports irActionsRecycler.
        var missingId = R.id.addCommandButton
        val addCommandButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.addCommandButton)
        if (addCommandButton != null) {
            missingId = R.id.irActionsRecycler
            val irActionsRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.irActionsRecycler)
            if (irActionsRecycler != null) {
                missingId = R.id.rootView
                // rootView is only checked for presence and is not kept.
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.rootView) != null) {
                    missingId = R.id.saveIrButton
                    val saveIrButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveIrButton)
                    if (saveIrButton != null) {
                        // The cast assumes the layout's root is a FrameLayout.
                        val root = view as FrameLayout
                        binding = FragmentIrLearnedCommandsBinding(root, addCommandButton, irActionsRecycler, saveIrButton)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Add opens command setup (ToSetCommand1Action); save ends the flow by mode.
        (binding!!.addCommandButton as CyberixButton).setOnClickListener(IrManualLearnedCommandsClickListener(this, 0))
        (binding!!.saveIrButton as CyberixButton).setOnClickListener(IrManualLearnedCommandsClickListener(this, 1))

        // When another screen posts learnResult to the parent fragment manager, the attributes are
        // fetched again so the new command can show; the listener is removed with the view
        // lifecycle.
        parentFragmentManager.setFragmentResultListener("learnResult", viewLifecycleOwner) { _, _ ->
            getDevicesViewModel().getDeviceAttributesState(
                deviceArgs.value.obnoVoId,
                deviceArgs.value.irDeviceNodeId
            )
        }

        (binding!!.saveIrButton as CyberixButton).isEnabled = false
        val recycler = binding!!.irActionsRecycler as RecyclerView
        recycler.adapter = actionsAdapter
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        getDevicesViewModel().stateDevice.observe(viewLifecycleOwner, ::handleCurrentDevice)

        // Initial load of the node's attributes; results arrive through the observers registered
        // here.
        getDevicesViewModel().getDeviceAttributesState(
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).obnoVoId,
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
        )
        getDevicesViewModel().stateSendActionSimple.reset()

        getDevicesViewModel().stateSendActionSimple.observe(viewLifecycleOwner, ::handleSendAction)
    }

    private fun handleCurrentDevice(state: StateData<*>) {
        // A non-success state, or success data that is not a Device, returns without touching
        // currentDevice.
        val device = (state as? StateData.Success<*>)?.data as? Device ?: return
        currentDevice = device
        // the list shows the node's learned actions
        actionsAdapter.actions = ArrayList(device.actionValues.orEmpty())
        actionsAdapter.notifyDataSetChanged()
    }

    private fun handleSendAction(state: StateData<*>) {
        // Only a successful send triggers a reload; loading and error states are ignored.
        if (state is StateData.Success<*>) {
            getDevicesViewModel().getDeviceAttributesState(
                deviceArgs.value.obnoVoId,
                deviceArgs.value.irDeviceNodeId
            )
        }
    }

    override fun onActionFinished(action: Action) {
        // Sends the action's key for this fragment's controller and node.
        getDevicesViewModel().sendAction(
            action.key,
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).obnoVoId,
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
        )
    }

    override fun onActionStarted(action: Action) {
        // The index is read before removal, since afterwards the action is no longer in the list;
        // for an absent action indexOf gives -1 and remove changes nothing.
        val index = actionsAdapter.actions.indexOf(action)
        actionsAdapter.actions.remove(action)
        actionsAdapter.notifyItemRemoved(index)
        // Requests the queue state for the removed action's key.
        getDevicesViewModel().getActionQueueState(
            action.key,
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).obnoVoId,
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
        )
    }

    override fun onResume() {
        super.onResume()
        getDevicesViewModel().stateSendActionSimple.reset()
    }

    // In device mode the activity is closed once there is nothing left to pop
    override fun onBackPressed() {
        // Wizard mode calls popBackStack and stops, whatever the back stack holds.
        if (mode.value == IRCommandsModeEnum.MODE_WIZARD) {
            popBackStack()
            return
        }
        // Modes other than wizard and device leave the back press unhandled here.
        if (mode.value == IRCommandsModeEnum.MODE_DEVICE && !findNavController().popBackStack()) {
            requireActivity().finish()
        }
    }
}
