/*
 * Maps the response of an earlier request into the next step of adding a Z-Wave controller. When
 * that response succeeded, it returns the HouseApi call that adds an offline hub controller with
 * the stored id and name. Action 0 uses one fixed type string and any other action uses another.
 * Otherwise it returns an error Observable carrying the raw response message in an IOException, so
 * the chain ends in an error and adds no controller.
 */
package app.home2;

import java.io.IOException;

import retrofit2.Response;
import io.reactivex.functions.Function;
import org.cyberix.android.iotapi.net.HouseApi;
import io.reactivex.Observable;

public final class ZWaveDeviceAddFunction implements Function<Object, Object> {

    public final int action;
    public final HomeViewModel viewModel;
    public final String controllerId;
    public final String deviceName;

    public ZWaveDeviceAddFunction(HomeViewModel viewModel, String controllerId, String deviceName, int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.controllerId = controllerId;
        this.deviceName = deviceName;
    }

    @Override
    public final Object apply(Object obj) {
        int action = this.action;
        Response apiResponse = (Response) obj;
        switch (action) {
            case 0: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addOfflineHubController(this.controllerId, deviceName, "SH-20-Z-Wave");
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            default: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addOfflineHubController(this.controllerId, deviceName, "SH-130-Z-Wave");
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
        }
    }
}
