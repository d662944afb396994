/*
 * Callbacks of HomeDevicesViewModel's requests; the kind picks the request. 1 and 2 log a failed
 * rooms or devices request of the combined load, 3 joins rooms, devices and cameras into the
 * rooms-and-devices pair that HouseAndRoomsObserver reads and keeps the cameras. The others write
 * a request's outcome into the state holder its screens observe: 4 the renamed device
 * (routerInfoLiveData), 5/6 a deleted IR action, 7/8 a sent setting and 13/14 a sent action
 * (actionState), 9/10 the start of IR learning (errorState), 17/18 the IR device info
 * (roomsState2). A Response that is not successful counts as a failure.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import retrofit2.HttpException;
import retrofit2.Response;
import timber.log.Timber;

public final class HomeDevicesCallbacks implements Consumer<Object>, Function3<Object, Object, Object, Object> {
    public final HomeDevicesViewModel viewModel;
    public final int kind;

    public HomeDevicesCallbacks(HomeDevicesViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1:
                Timber.w((Throwable) value, "getRooms onError");
                break;
            case 2:
                Timber.w((Throwable) value, "getDevices onError");
                break;
            case 4:
                viewModel.routerInfoLiveData.setLoadedValue(value);
                break;
            case 5:
            case 7:
            case 13:
                if (isFailed(value)) {
                    viewModel.actionState.setError(new HttpException((Response<?>) value));
                } else {
                    viewModel.actionState.setSuccess(value);
                }
                break;
            case 6:
            case 8:
            case 14:
                viewModel.actionState.setError((Throwable) value);
                break;
            case 9:
                if (isFailed(value)) {
                    viewModel.errorState.setError(new HttpException((Response<?>) value));
                } else {
                    viewModel.errorState.postSuccess(value);
                }
                break;
            case 10:
                viewModel.errorState.setError((Throwable) value);
                break;
            case 17:
                if (isFailed(value)) {
                    viewModel.roomsState2.setError(new HttpException((Response<?>) value));
                } else {
                    viewModel.roomsState2.setSuccess(value instanceof Response ? ((Response<?>) value).body() : value);
                }
                break;
            case 18:
                viewModel.roomsState2.setError((Throwable) value);
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** Kind 3: the combined load's rooms, devices and cameras. */
    @Override
    public Object apply(Object rooms, Object devices, Object cameras) {
        viewModel.cameras = cameras != null ? new ArrayList<>((List) cameras) : new ArrayList<>();
        return new Pair<>(rooms, devices);
    }

    private static boolean isFailed(Object value) {
        return value instanceof Response && !((Response<?>) value).isSuccessful();
    }
}
