/*
 * Zero-argument action tied to a device id. Index 0 reloads the device through the binding; any
 * other index sends a device request and hands a reload action to its callback. The request goes
 * through ApiServiceClient when the controller fragment is in SL API mode and through
 * HomeViewModel otherwise.
 */
package feature.settings.group;

import app.ui.binding.AlarmHintBinding;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.home2.HomeViewModel;
import app.home2.ProfileCommandCallback;

import app.camera3.ActionDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment;
import org.cyberix.android.app.smart_home.ui.activity.devices.ActionSuccessCallback;

import org.cyberix.android.iotapi.net.ApiServiceClient;

import app.di.holders.ProviderHolder;

public final class DeviceLoadAction implements Function0 {
    public final int caseIndex;
    public final AlarmHintBinding state;
    public final String deviceId;

    public DeviceLoadAction(AlarmHintBinding viewState, String str, int i) {
        this.caseIndex = i;
        this.state = viewState;
        this.deviceId = str;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                String str = this.deviceId;
                // The false flag is passed to loadDevice unchanged, the same way every time this
                // action runs.
                this.state.loadDevice(str, false);
                return Unit.INSTANCE;
            default:
                AlarmHintBinding viewState = this.state;
                ControllerDetailsFragment controllerDetailsFragment = (ControllerDetailsFragment) viewState.controllerFragment;
                String str2 = this.deviceId;
                // A case-0 action for the same binding and id, built once so both branches wrap
                // the same reload step in a SuccessCallback.
                DeviceLoadAction reloadAction = new DeviceLoadAction(viewState, str2, 0);
                if (controllerDetailsFragment.isSlApiMode()) {
                    controllerDetailsFragment.getHomeViewModelLocal();
                    ActionSuccessCallback successCallback = new ActionSuccessCallback(reloadAction, 0);
                    // The request is subscribed on ProviderHolder.providerTwo (io) and observed
                    // on the Android main thread, so the callback chain around successCallback
                    // runs on the UI thread.
                    new ApiServiceClient(2).postZoneDisarm2(str2).subscribeOn(ProviderHolder.providerTwo).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProfileCommandCallback(1, () -> kotlin.Unit.INSTANCE, new ActionDispatcher(18, successCallback)));
                } else {
                    controllerDetailsFragment.getHomeViewModel();
                    // SuccessCallback gets case index 1 here, against 0 on the API client path.
                    HomeViewModel.subscribeHouseRequest(new ActionSuccessCallback(reloadAction, 1), str2, null);
                }
                return Unit.INSTANCE;
        }
    }
}
