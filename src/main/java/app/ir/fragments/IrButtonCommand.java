/*
 * Deferred handler for a fixed IR button. invoke either confirms the button or sends its command
 * to the fragment at once. Every type branch runs identical code, so the type value tells
 * instances apart but never changes what happens.
 */
package app.ir.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment;

public final class IrButtonCommand implements Function0 {
    /**
     * Any int is accepted; codes 0 to 3 and the default branch behave alike.
     */
    public final int type;
    public final boolean editMode;
    public final IRDeviceBaseFragment fragment;
    public final String buttonName;
    public final String command;

    public IrButtonCommand(boolean z, IRDeviceBaseFragment iRDeviceBaseFragment, String str, String str2, int i) {
        this.type = i;
        this.editMode = z;
        this.fragment = iRDeviceBaseFragment;
        this.buttonName = str;
        this.command = str2;
    }

    // In edit mode the button is confirmed, otherwise its command is sent.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                boolean editMode = this.editMode;
                IRDeviceBaseFragment fragment = this.fragment;
                String command = this.command;
                if (editMode) {
                    // The second argument is true only for an empty command: "" gives true and
                    // "POWER" gives false.
                    fragment.confirmCommand(this.buttonName, command.length() == 0);
                } else {
                    // Unlike IrCustomButtonSetup, this path checks neither isSendingEnabled nor an
                    // empty command, so an empty string is passed to sendCommand as it is.
                    fragment.sendCommand(command);
                }
                // Callers get Unit back in every branch and learn nothing about whether the send
                // went through.
                return Unit.INSTANCE;
            }
            // Same steps as case 0; only the type value differs.
            case 1: {
                boolean editMode = this.editMode;
                IRDeviceBaseFragment fragment = this.fragment;
                String command = this.command;
                if (editMode) {
                    fragment.confirmCommand(this.buttonName, command.length() == 0);
                } else {
                    fragment.sendCommand(command);
                }
                return Unit.INSTANCE;
            }
            // Same steps as case 0; a change to one branch has to be repeated in all of them to
            // keep behaviour uniform.
            case 2: {
                boolean editMode = this.editMode;
                IRDeviceBaseFragment fragment = this.fragment;
                String command = this.command;
                if (editMode) {
                    fragment.confirmCommand(this.buttonName, command.length() == 0);
                } else {
                    fragment.sendCommand(command);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                boolean editMode = this.editMode;
                IRDeviceBaseFragment fragment = this.fragment;
                String command = this.command;
                if (editMode) {
                    fragment.confirmCommand(this.buttonName, command.length() == 0);
                } else {
                    fragment.sendCommand(command);
                }
                return Unit.INSTANCE;
            }
            // Reached for any code above 3 or below 0, and still the same steps as case 0.
            default: {
                boolean editMode = this.editMode;
                IRDeviceBaseFragment fragment = this.fragment;
                String command = this.command;
                if (editMode) {
                    fragment.confirmCommand(this.buttonName, command.length() == 0);
                } else {
                    fragment.sendCommand(command);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
