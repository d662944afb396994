/*
 * Applies the response of a guard-device request (kind 0) or of a house-info list request (any
 * other kind) to HomeViewModel. Each instance carries the request id that was current when it was
 * made and compares it with emergencyRequestId or houseInfoRequestId on the view model. Once the
 * view model has moved to a newer id, both responses and errors are dropped. Accepted results
 * update the stored value and mark the matching state as loaded or successful.
 */
package app.home2;

import timber.log.Timber;

import java.util.List;

import app.rx.observers.AbstractDisposableObserver;
import app.ui.ResourceViewModel;
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew;

public final class GuardDevicesObserver extends AbstractDisposableObserver {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final HomeViewModel viewModel;
    // Id of the request this observer belongs to; responses of older requests are dropped.
    public final long requestToken;

    public GuardDevicesObserver(HomeViewModel homeViewModel, long j, int i) {
        super();
        this.kind = i;
        this.viewModel = homeViewModel;
        this.requestToken = j;
    }

    private final void releaseGuardRequest() {
    }

    private final void cancelGuardRequest() {
    }

    @Override
    public final void onComplete() {
        int i = this.kind;
    }

    @Override
    public final void onError(Throwable th) {
        HomeViewModel homeViewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                // Stale errors are dropped too, so a failed older request cannot overwrite the
                // state of a newer one.
                if (this.requestToken != homeViewModel.emergencyRequestId) {
                    Object[] args = new Object[0];
                    Timber.d("getGuardDevices onError dropped as stale", args);
                    return;
                }
                Object[] args2 = {th.getMessage()};
                Timber.w("getGuardDevices onError: %s", args2);
                homeViewModel.emergencyState.setError(th);
                return;
            }
            default:
                if (this.requestToken == homeViewModel.houseInfoRequestId) {
                    homeViewModel.houseInfosState.setError(th);
                }
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        HomeViewModel homeViewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                GuardDevicesNew guardDevicesNew = (GuardDevicesNew) obj;
                long emergencyRequestId = homeViewModel.emergencyRequestId;
                ResourceViewModel emergencyState = homeViewModel.emergencyState;
                if (this.requestToken != emergencyRequestId) {
                    Object[] args = new Object[0];
                    Timber.d("getGuardDevices response dropped as stale", args);
                    return;
                }
                // An empty response does not replace a non-empty stored set. Instead its state is
                // copied into the existing object, which is published again, so with 5 stored
                // devices and an empty reply emergencyState gets the stored object, not the empty
                // one.
                if (guardDevicesNew.isEmpty2()) {
                    GuardDevicesNew current = homeViewModel.guardDevices;
                    if (current != null && !current.isEmpty2()) {
                        homeViewModel.guardDevices.copyStateFrom(guardDevicesNew);
                        emergencyState.setLoadedValue(homeViewModel.guardDevices);
                        return;
                    }
                }
                homeViewModel.guardDevices = guardDevicesNew;
                emergencyState.setLoadedValue(guardDevicesNew);
                return;
            }
            default: {
                List list = (List) obj;
                if (this.requestToken != homeViewModel.houseInfoRequestId) {
                    Object[] args2 = new Object[0];
                    Timber.d("loadHouseInfoCloud: skip response started before house removal", args2);
                    return;
                }
                // Local flags are copied from the old houseInfos into the new list before
                // houseInfos is overwritten, since afterwards the old list is no longer held by
                // the view model.
                HomeViewModel.copyLocalFlags(homeViewModel.houseInfos, list);
                homeViewModel.houseInfos = list;
                homeViewModel.saveHouseInfos(list);
                homeViewModel.houseInfosState.setLoadedValue(list);
                return;
            }
        }
    }
}
