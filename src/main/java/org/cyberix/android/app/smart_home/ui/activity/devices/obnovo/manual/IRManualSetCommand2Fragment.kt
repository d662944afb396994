/*
 * Runs the second step of manual IR learning, which waits for the outcome of the key-learn request
 * delivered as a DeviceKeyLearnMessage over EventBus. onViewCreated looks up the device by node
 * id; for an air conditioner it shows a hint banner whose text depends on acCombination and uses a
 * separate summary string. The subscriber acts only on messages whose house id matches the one
 * stored in the auth preferences. A success message leads to navigation and a result bundle under
 * "learnResult", and any other type brings up a single-button error dialog. EventBus registration
 * happens in f0 and is undone in g0, and onDestroyView tears down the dialog.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrSetCommand2Binding
import irmanual.CallbackDispatcher
import app.ir.manual.IRBaseFragment
import app.ir.manual.IRManualSetCommand2FragmentArgs
import app.ir.manual.ToLearnedCommandsAction
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.messages.DeviceKeyLearnMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IRManualSetCommand2Fragment : IRBaseFragment() {

    override fun getScreenTitle(): String = ""

    var binding: FragmentIrSetCommand2Binding? = null
    var errorDialog: TwoButtonDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ir_set_command2, null, false)
        var id = R.id.acHint
        val acHint = ViewBindings.findChildViewById<CyberixBanner>(view, id)
        if (acHint != null) {
            id = R.id.helpButton
            // helpButton must be present in the layout but is not kept in the holder.
            if (ViewBindings.findChildViewById<CyberixButton>(view, id) != null) {
                id = R.id.setCommandSummary
                val setCommandSummary = ViewBindings.findChildViewById<TextView>(view, id)
                if (setCommandSummary != null) {
                    binding = FragmentIrSetCommand2Binding(view as LinearLayout, acHint, setCommandSummary)
                    return binding!!.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog's showAction holds a reference to this fragment, so it is cleared here, and a
        // dialog that is still visible is cancelled so that it does not outlive the view.
        errorDialog?.showAction = null
        if (errorDialog?.isShowing() == true) errorDialog?.dismiss()
        errorDialog = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Registration lets onDeviceKeyLearnMessage receive messages. It must stay paired with the
        // unregister in g0, because EventBus throws when the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // irDeviceNodeId is the key for the device lookup and for the node-id comparison below.
        val id = IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
        var device: Device? = getDevicesViewModel().getDeviceByUid(id)

        // Fall back to the device from the latest update when the node ids differ.
        if (device?.nodeId != id) {
            // This path is also taken when the lookup returned null. The fallback value may itself
            // be null, which leaves isAc false.
            device = getDevicesViewModel().deviceUpdates.value?.data as Device?
        }
        // isAc controls both the banner's visibility and the summary string. The banner text is
        // ac_off_sure when acCombination is true and ac_on_sure otherwise.
        val isAc = device != null && device.isClassType(EDeviceClassType.AC)

        (binding!!.acHint as CyberixBanner).visibility = if (isAc) View.VISIBLE else View.GONE
        (binding!!.acHint as CyberixBanner).setBody(
            getString(
                if (IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).acCombination)
                    R.string.ac_off_sure else R.string.ac_on_sure
            )
        )
        (binding!!.setCommandSummary as TextView).setText(if (isAc) R.string.set_command2_summary_ac else R.string.set_command2_summary)
    }

    /**
     * Delivery happens on the main thread because the handler navigates and builds dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceKeyLearnMessage(deviceKeyLearnMessage: DeviceKeyLearnMessage) {
        // The preference files are opened the same way as the app's shared preference holder does.
        val context: Context = ApplicationSmartHome.instance
        // Mode 0 is Context.MODE_PRIVATE; of the files opened here, only "auth" is read
        // afterwards.
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        val string = sharedPreferences.getString("house_id", "")
        val houseId = if (!TextUtils.isEmpty(string)) string else ""
        // A message for any other house is ignored completely, with neither navigation nor a
        // dialog.
        if (houseId == deviceKeyLearnMessage.houseId) {
            // Any type other than DEVICE_KEY_LEARN_OK counts as an error, not only one particular
            // failure code.
            if ("DEVICE_KEY_LEARN_OK" == deviceKeyLearnMessage.type) {
                // customIr decides the branch: when it is set, s() is called on the nav
                // controller; otherwise the learned-commands screen is opened with the controller
                // id, node id and commands mode from the arguments.
                if (IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).customIr) {
                    findNavController().popBackStack()
                } else {
                    // popUpTo IRManualLearnedCommandsFragment inclusive, combined with single-top,
                    // removes an existing learned-commands entry and everything above it before
                    // the screen is opened again, so repeated learning does not stack copies.
                    findNavController().navigate(
                        R.id.toLearnedCommands,
                        ToLearnedCommandsAction(
                            IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).obnoVoId,
                            IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).irDeviceNodeId,
                            IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).irCommandsMode
                        ).arguments,
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.IRManualLearnedCommandsFragment, true)
                            .build()
                    )
                }
                // The result bundle is built after either navigation branch and carries only
                // acCombination, under "isAcCombination".
                val acCombination = IRManualSetCommand2FragmentArgs.fromBundle(requireArguments()).acCombination
                val result = Bundle()
                result.putBoolean("isAcCombination", acCombination)
                parentFragmentManager.setFragmentResult("learnResult", result)
            } else {
                // The error is reported before the dialog is built. Every error message creates a
                // new dialog and replaces the stored reference.
                reportAddDeviceError(requireContext())
                errorDialog?.showAction = null
                if (errorDialog?.isShowing() == true) errorDialog?.dismiss()
                errorDialog = TwoButtonDialog(
                    requireContext(), getString(R.string.error),
                    getString(R.string.ir_error1), getString(R.string.ok_small)
                )
                errorDialog?.showAction = CallbackDispatcher(1, this)
                errorDialog?.showSingleButton()
            }
        }
    }

}
