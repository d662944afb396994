/*
 * Lists a device's IR actions and sends an action's key to the device when that action finishes.
 * onCreateView inflates the layout, checks that each required view exists and keeps the main ones
 * in binding. onViewCreated attaches the shared adapter, wires the button and shows the loading
 * spinner. showDevice then hides the spinner and shows either the empty hint with its button or
 * the filled action list. binding is non-null only between onCreateView and onDestroyView, so
 * showDevice must be called in that window.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home_services.databinding.FragmentCustomDeviceIrBinding
import androidx.viewbinding.ViewBindings
import app.ir.manual.ActionCallback
import app.ir.manual.IRActionAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device

class IrActionsFragment : IRDeviceBaseFragment(), ActionCallback {

    var binding: FragmentCustomDeviceIrBinding? = null
    /**
     * Created once per fragment instance, so the adapter and its actions outlive view recreation;
     * the fragment registers itself to receive action callbacks.
     */
    val adapter = IRActionAdapter().apply {
        actionListener = this@IrActionsFragment
    }

    override fun onDeviceLoaded(device: Device) {
        (binding!!.loader as CyberixSpinner).hide()

        // With no actions the list is hidden and the hint and button are shown; otherwise the
        // reverse.
        if (device.actionValues.isEmpty()) {
            (binding!!.irActionsRecycler as RecyclerView).visibility = View.GONE
            (binding!!.irActionsHint as TextView).visibility = View.VISIBLE
            (binding!!.irActionsButton as CyberixButton).visibility = View.VISIBLE
        } else {
            (binding!!.irActionsRecycler as RecyclerView).visibility = View.VISIBLE
            (binding!!.irActionsHint as TextView).visibility = View.GONE
            (binding!!.irActionsButton as CyberixButton).visibility = View.GONE
            val actionValues = device.actionValues
            // The ArrayList constructor copies the elements, so the adapter gets its own list and
            // later changes to the device's list do not reach it.
            adapter.actions = ArrayList(actionValues ?: ArrayList())
            // Each refresh resets the selection to the first action.
            adapter.selectedPosition = 0
            adapter.notifyDataSetChanged()
        }
    }

    override fun onActionStarted(action: Action) = Unit

    override fun onActionFinished(action: Action) {
        // Only finishing an action sends its key; starting one does nothing.
        sendCommand(action.key)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_custom_device_ir, null, false)
        // Views are bound by hand; the first missing one is reported by its resource name.
        var id = R.id.irActionsButton
        val button = ViewBindings.findChildViewById<View>(view, R.id.irActionsButton) as CyberixButton?
        if (button != null) {
            id = R.id.irActionsHint
            val hint = ViewBindings.findChildViewById<View>(view, R.id.irActionsHint) as TextView?
            if (hint != null) {
                id = R.id.irActionsRecycler
                val recycler = ViewBindings.findChildViewById<View>(view, R.id.irActionsRecycler) as RecyclerView?
                if (recycler != null) {
                    id = R.id.loader
                    val spinner = ViewBindings.findChildViewById<View>(view, R.id.loader) as CyberixSpinner?
                    if (spinner != null) {
                        id = R.id.mainLayout
                        // mainLayout, modeProgress and speedProgress are only checked for presence
                        // and are not kept in binding.
                        if ((ViewBindings.findChildViewById<View>(view, R.id.mainLayout) as LinearLayout?) != null) {
                            id = R.id.modeProgress
                            if ((ViewBindings.findChildViewById<View>(view, R.id.modeProgress) as CyberixSpinner?) != null) {
                                id = R.id.speedProgress
                                if ((ViewBindings.findChildViewById<View>(view, R.id.speedProgress) as CyberixSpinner?) != null) {
                                    val layout = view as FrameLayout
                                    // showDevice and onViewCreated read these views through
                                    // binding!!.
                                    binding = FragmentCustomDeviceIrBinding(layout, button, hint, recycler, spinner)
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any showDevice call throws on binding!!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding!!.irActionsRecycler as RecyclerView).apply {
            adapter = this@IrActionsFragment.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        (binding!!.irActionsButton as CyberixButton).setOnClickListener(DeviceClickDispatcher(26, this))
        (binding!!.loader as CyberixSpinner).show()
    }
}
