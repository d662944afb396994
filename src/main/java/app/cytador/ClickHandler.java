/*
 * Click action for the device wizard, chosen by the action code fixed at construction. Code 0
 * opens the sheet screen for type 13 unless the app is online and the house has no hub list yet,
 * in which case it logs "matter_unavailable" and shows an error snackbar instead; every other code
 * logs "zigbee" and selects item 9. The result is always null.
 */
package app.cytador;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.functions.Function1;
import app.common.snackbar.AppUtils;
import app.home2.HomeViewModel;
import messages.SnackbarFactory;
import app.network2.SslSocketFactoryProvider;
import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;
import org.cyberix.android.app.smart_home_services.R;

public final class ClickHandler implements Function1 {
    public final int action;
    public final WizardMainFragment fragment;

    public ClickHandler(WizardMainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        WizardMainFragment fragment = this.fragment;
        View clickedView = (View) obj;
        // Only 0 has its own branch; every other value, negatives included, takes the default
        // path.
        switch (action) {
            case 0:
                // The snackbar appears only when both hold: online and the hubs LiveData value
                // still null; offline, or once hubs are known, the code goes straight to the
                // sheet.
                // (The hubs LiveData belongs to another version's view model: here a cloud house's
                // hubs are its MQTT controllers, and on a local center the center itself is one.)
                if (!SslSocketFactoryProvider.deviceSettings.isSlApi() && HomeViewModel.getInstance().getSelectedHouseInfo().getMqttControllers().isEmpty()) {
                    DeviceAlertHelper.reportAddDeviceType(fragment.requireContext(), "matter_unavailable");
                    SnackbarFactory.make(
                        (NestedScrollView) fragment.binding.getRoot(), 
                        fragment.getString(R.string.matter_hub_unavailable), 
                        -1, 
                        fragment.requireContext().getResources().getDrawable(R.drawable.ic_symbol_xmark, null), 
                        Orientation.HORIZONTAL, 
                        null, 
                        new SnackbarMargins(0, 0, 0, 12), 
                        Edge.BOTTOM, 
                        null, 
                        true
                    ).show();
                    return null;
                }
                ((MainBottomSheet) fragment.listener).showFragmentForType(13, true);
                return null;
            default:
                DeviceAlertHelper.reportAddDeviceType(fragment.requireContext(), "zigbee");
                fragment.onItemSelected(9);
                return null;
        }
    }
}
