/*
 * Runs one of four climate screen actions when invoked as a Kotlin Function0, chosen by the id
 * given at construction, and always returns Unit. Id 0 hides the empty state, shows the climate
 * fragment and starts its load again. Id 1 refreshes the house view model, and id 2 opens climate
 * settings. Any other id tries to open the wizard bottom sheet.
 */
package app.climate;

import android.view.View;

import app.climate.items.ClimateItemsFragment;
import app.common.snackbar.AppUtils;
import app.network2.SslSocketFactoryProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;

public final class ClimateActionCallback implements Function0 {

    public final int id;
    public final ClimateActivity activity;

    public ClimateActionCallback(ClimateActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }


    @Override
    public final Object invoke() {
        int defaultFlag;
        Unit result = Unit.INSTANCE;
        switch (this.id) {
            case 0:
                ClimateActivity climateActivity = activity;
                ((CyberixEmptyState) climateActivity.binding.emptyState).setVisibility(View.GONE);
                climateActivity.findViewById(R.id.fragment_climate).setVisibility(View.VISIBLE);
                ClimateItemsFragment fragment = (ClimateItemsFragment) climateActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_climate);
                // findFragmentById gives null when no fragment sits in that container, and then
                // the container is shown but no load starts.
                if (fragment != null) {
                    fragment.contentView.setVisibility(View.VISIBLE);
                    fragment.loader.load(fragment.loadTarget, fragment.loadParams);
                }
                break;
            case 1:
                defaultFlag = ClimateActivity.DEFAULT_FLAG;
                activity.getHouseViewModel().refresh(null);
                break;
            case 2:
                defaultFlag = ClimateActivity.DEFAULT_FLAG;
                activity.openClimateSettings();
                break;
            default:
                defaultFlag = ClimateActivity.DEFAULT_FLAG;
                // A blocked action takes priority over every other check and only shows its
                // message.
                if (activity.isActionBlocked()) {
                    activity.showActionBlockedMessage();
                } else if (!SslSocketFactoryProvider.deviceSettings.isCustomServer() && !SslSocketFactoryProvider.deviceSettings.isSlApi()
                        || activity.getHouseViewModel().getZwaveState().isAvailable()) {
                    // Open the setup wizard once, unless it is already shown
                    if (!AppUtils.isFragmentShown(activity.getSupportFragmentManager(), MainBottomSheet.class)) {
                        new MainBottomSheet(CalledFrom.CLIMATE, MainBottomSheet.BottomSheetState.WIZARD)
                                .show(activity.getSupportFragmentManager(), "");
                    }
                } else {
                    activity.showMessage(R.string.zwave_unavailable);
                }
                break;
        }
        return result;
    }

}
