/*
 * Turns a click on a device-type view into a type choice on an IRDeviceTypeFragment, with the
 * behaviour picked by typeIndex.
 */
package app.ir.wizard;

import android.view.View;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRDeviceTypeFragment;

public final class IRDeviceTypeClickListener implements View.OnClickListener {
    public final IRDeviceTypeFragment fragment;
    public final int typeIndex;

    public IRDeviceTypeClickListener(IRDeviceTypeFragment fragment, int typeIndex) {
        this.typeIndex = typeIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 3 behave the same way: the view's tag, which must be non-null, is converted
        // with toString and passed along with true.
        switch (typeIndex) {
            case 0:
                fragment.setTypeFromName(view.getTag().toString(), true);
                break;
            case 1:
                fragment.setTypeFromName(view.getTag().toString(), true);
                break;
            case 2:
                fragment.setTypeFromName(view.getTag().toString(), true);
                break;
            case 3:
                fragment.setTypeFromName(view.getTag().toString(), true);
                break;
            // Any other kind ignores the view and picks "Manual", passing whether deviceSettings
            // is enabled as the second argument.
            default:
                fragment.setTypeFromName("Manual", SslSocketFactoryProvider.deviceSettings.isEnabled());
                break;
        }
    }
}
