/*
 * Click handler whose behaviour depends on kind. Kind 0 toggles a device's POWER action, kind 1
 * sends the device's primary command, and any other kind passes a HomeFragment target to
 * d_2.showBuyDeviceSheet.
 * Kinds 0 and 1 mark the DeviceCardViewHolder as awaiting a result and schedule a
 * DelayedResetTask, which redraws the card from the device after 1500 ms.
 */
package app.dashboard;

import android.os.Handler;
import android.view.View;

import java.util.Map;

import app.common.ui.ToggleButtonStyles;
import app.device.DeviceCommands;
import app.device.IrPowerCommand;
import org.cyberix.android.designapi.CyberixToggleButton;
import org.cyberix.android.iotapi.entity.device.Action;
import org.cyberix.android.iotapi.entity.device.Device;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IrPowerCommand command;
        switch (this.kind) {
            case 0:
                DeviceCardViewHolder deviceCardViewHolder = (DeviceCardViewHolder)this.target;
                Device device = deviceCardViewHolder.device;
                CyberixToggleButton cyberixToggleButton = deviceCardViewHolder.toggleButton;
                Handler handler = deviceCardViewHolder.handler;
                Map<String, Action> actions;
                // Nothing happens unless a device is bound, it has an actions map, and that map
                // holds a POWER entry.
                if (device != null && (actions = device.actions) != null) {
                    Action action = (Action)actions.get("POWER");
                    if (action != null) {
                        deviceCardViewHolder.awaitingAction = true;
                        deviceCardViewHolder.pendingNodeId = device.nodeId;
                        // Clearing all pending callbacks drops the reset from an earlier click, so
                        // repeated clicks restart the 1500 ms window instead of resetting part way
                        // through.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new app.dashboard.DelayedResetTask(deviceCardViewHolder, 1), 1500L);
                        // The toggle is flipped before the command is sent, and the new value is
                        // written into the POWER action as "true" or "false". For a selected
                        // button, flag becomes false.
                        boolean flag = !cyberixToggleButton.isSelected();
                        ToggleButtonStyles.setButtonSelected(cyberixToggleButton, flag);
                        // The button's own click has flipped its checked state, which colours the
                        // icon as on too; selection alone carries the look (as the on/off card's
                        // toggle does).
                        if (cyberixToggleButton.isChecked()) {
                            cyberixToggleButton.setChecked(false);
                        }
                        action.value = String.valueOf(flag);
                        command = DeviceCommands.powerCommand(device, flag);
                        deviceCardViewHolder.clickListener.onCommand(command.getKey(), command.getValue(), device);
                    }
                }
                return;
            case 1:
                DeviceCardViewHolder deviceCardViewHolder2 = (DeviceCardViewHolder)this.target;
                Device device2 = deviceCardViewHolder2.device;
                Handler handler2 = deviceCardViewHolder2.handler;
                String str;
                // A null primary command skips the click entirely. Otherwise, the command goes out
                // with a null value, and the reset task uses kind 0.
                if (device2 != null && (str = DeviceCommands.powerActionKey(device2)) != null) {
                    deviceCardViewHolder2.awaitingAction = true;
                    deviceCardViewHolder2.pendingNodeId = device2.nodeId;
                    handler2.removeCallbacksAndMessages(null);
                    handler2.postDelayed(new app.dashboard.DelayedResetTask(deviceCardViewHolder2, 0), 1500L);
                    deviceCardViewHolder2.clickListener.onCommand(str, null, device2);
                }
                return;
            default:
                com.bumptech.glide.d_2.showBuyDeviceSheet((HomeFragment)this.target);
                return;
        }
    }
}
