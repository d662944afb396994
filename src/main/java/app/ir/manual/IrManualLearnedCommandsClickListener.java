/*
 * Handles clicks for two buttons of IRManualLearnedCommandsFragment, with the action field
 * choosing the behaviour. Action 0 builds a ToSetCommand1Action from the fragment's argument
 * Bundle and its current mode, and passes it to q. Any other value ends the flow in a way that
 * depends on that mode.
 */
package app.ir.manual;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.camera.util2.AppUiUtils;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualLearnedCommandsFragment;
import org.cyberix.android.iotapi.entity.device.Device;

public final class IrManualLearnedCommandsClickListener implements View.OnClickListener {
    /**
     * 0 selects the first branch. Every other value, not just 1, falls through to default.
     */
    public final int action;
    public final IRManualLearnedCommandsFragment fragment;

    public IrManualLearnedCommandsClickListener(IRManualLearnedCommandsFragment iRManualLearnedCommandsFragment, int i) {
        this.action = i;
        this.fragment = iRManualLearnedCommandsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                IRManualLearnedCommandsFragment iRManualLearnedCommandsFragment = this.fragment;
                NavController navController = NavHostFragment.findNavController(iRManualLearnedCommandsFragment);
                // Each of these two lines parses the fragment's argument Bundle anew through
                // fromBundle, which throws IllegalArgumentException if either id is missing or
                // null.
                String obnoVoId = IrManualLearnedCommandsFragmentArgs.fromBundle(iRManualLearnedCommandsFragment.requireArguments()).getObnoVoId();
                String irDeviceNodeId = IrManualLearnedCommandsFragmentArgs.fromBundle(iRManualLearnedCommandsFragment.requireArguments()).getIrDeviceNodeId();
                // A null mode here makes the ToSetCommand1Action constructor throw before navigate
                // is reached.
                IRCommandsModeEnum irCommandsMode = (IRCommandsModeEnum) iRManualLearnedCommandsFragment.getMode().getValue();
                navController.navigate(new ToSetCommand1Action(obnoVoId, irDeviceNodeId, irCommandsMode));
                break;
            default:
                IRManualLearnedCommandsFragment iRManualLearnedCommandsFragment2 = this.fragment;
                kotlin.Lazy irCommandsModeLazy = iRManualLearnedCommandsFragment2.getMode();
                // In MODE_WIZARD, finishWithResult runs first, and the device is opened only when
                // the fragment's device field is non-null. A mode other than MODE_WIZARD or
                // MODE_DEVICE does nothing.
                if ((IRCommandsModeEnum) irCommandsModeLazy.getValue() == IRCommandsModeEnum.MODE_WIZARD) {
                    iRManualLearnedCommandsFragment2.finishWithResult();
                    Device device = iRManualLearnedCommandsFragment2.getCurrentDevice();
                    if (device != null) {
                        AppUiUtils.showDeviceDetails(device, iRManualLearnedCommandsFragment2.requireContext(), true, true);
                    }
                } else if ((IRCommandsModeEnum) irCommandsModeLazy.getValue() == IRCommandsModeEnum.MODE_DEVICE && !NavHostFragment.findNavController(iRManualLearnedCommandsFragment2).popBackStack()) {
                    // Nothing left to pop back to, so close the screen
                    iRManualLearnedCommandsFragment2.requireActivity().finish();
                }
                break;
        }
    }
}
