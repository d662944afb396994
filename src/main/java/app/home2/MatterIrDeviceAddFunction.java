/*
 * Maps the response of an earlier request into the HouseApi call that adds a Matter or IR
 * controller with the stored controller id and MQTT config. Actions 0 and 2 add a Matter
 * controller and actions 1 and 3 add an IR controller, each with its own fixed type string. Any
 * code other than 0, 1 or 2 takes the IR path with the SH-131 string. An unsuccessful response
 * becomes an error Observable with an IOException carrying the raw response message, so no
 * controller is added.
 */
package app.home2;

import java.io.IOException;

import retrofit2.Response;
import io.reactivex.functions.Function;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.net.HouseApi;
import io.reactivex.Observable;

public final class MatterIrDeviceAddFunction implements Function<Object, Object> {

    public final int action;
    public final HomeViewModel viewModel;
    public final String controllerId;
    public final MqttConfig mqttConfig;

    public MatterIrDeviceAddFunction(HomeViewModel viewModel, String controllerId, MqttConfig mqttConfig, int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.controllerId = controllerId;
        this.mqttConfig = mqttConfig;
    }

    @Override
    public final Object apply(Object obj) {
        int action = this.action;
        Response apiResponse = (Response) obj;
        switch (action) {
            case 0: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addMatterController(this.controllerId, "SH-130-Matter", mqttConfig);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            case 1: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addHubObnoVo(this.controllerId, "SH-130-IR", mqttConfig);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            case 2: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addMatterController(this.controllerId, "SH-131-Matter", mqttConfig);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            default: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addHubObnoVo(this.controllerId, "SH-131-IR", mqttConfig);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
        }
    }
}
