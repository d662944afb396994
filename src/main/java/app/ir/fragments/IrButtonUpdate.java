/*
 * Deferred confirmation of an IR button: invoke asks the fragment to confirm the button name and
 * passes whether the stored command is empty.
 */
package app.ir.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment;

public final class IrButtonUpdate implements Function0 {
    public final int type;
    public final IRDeviceBaseFragment fragment;
    public final String buttonName;
    public final String command;

    public IrButtonUpdate(IRDeviceBaseFragment iRDeviceBaseFragment, String str, String str2, int i) {
        this.type = i;
        this.fragment = iRDeviceBaseFragment;
        this.buttonName = str;
        this.command = str2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches run the same steps, so the type code never changes the result.
        switch (this.type) {
            case 0: {
                // An empty command gives true and anything else false; a null command throws
                // NullPointerException.
                boolean commandEmpty = this.command.length() == 0;
                this.fragment.confirmCommand(this.buttonName, commandEmpty);
                break;
            }
            default: {
                boolean commandEmpty = this.command.length() == 0;
                this.fragment.confirmCommand(this.buttonName, commandEmpty);
                break;
            }
        }
        // Unit.INSTANCE is returned whatever the type, since Function0 must yield a value.
        return Unit.INSTANCE;
    }
}
