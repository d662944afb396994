/*
 * Parameterless callback for a ChooseDeviceClassFragment. Type 0 retries loading the device
 * classes; any other value clears the search bar and hides the keyboard. Both return
 * Unit.INSTANCE.
 */
package app.ui.stage;

import android.view.View;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ChooseClassLambda implements Function0 {
    public final int type;
    public final ChooseDeviceClassFragment fragment;

    public ChooseClassLambda(ChooseDeviceClassFragment chooseDeviceClassFragment, int type) {
        this.type = type;
        this.fragment = chooseDeviceClassFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            // A retry hides the empty state and shows the spinner (8 is View.GONE, 0 is
            // View.VISIBLE) before asking the view model to load classes again for the same
            // controllerId and nodeId.
            case 0:
                ((CyberixEmptyState) this.fragment.chooseDeviceBinding.headerView).setVisibility(View.GONE);
                ((CyberixSpinner) this.fragment.chooseDeviceBinding.listView).setVisibility(View.VISIBLE);
                this.fragment.viewModel.loadAvailableDeviceClasses(this.fragment.controllerId, this.fragment.nodeId);
                break;
            default:
                ((CyberixSearchBar) this.fragment.chooseDeviceBinding.tabView).setText("");
                ((CyberixSearchBar) this.fragment.chooseDeviceBinding.tabView).hideKeyboard();
                break;
        }
        return Unit.INSTANCE;
    }
}
