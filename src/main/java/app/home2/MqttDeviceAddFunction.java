/*
 * Maps the response of an earlier request into the call that adds an MQTT controller through
 * HouseApi, passing the stored controller id, device name, MQTT config and device id. The action
 * code only chooses the fixed type string: action 0, action 1 and every other action each send a
 * different one. An unsuccessful response becomes an error Observable with an IOException holding
 * the raw response message. The controller is therefore added only after the earlier step
 * succeeded.
 */
package app.home2;

import java.io.IOException;

import retrofit2.Response;
import io.reactivex.functions.Function;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.net.HouseApi;
import io.reactivex.Observable;

public final class MqttDeviceAddFunction implements Function<Object, Object> {

    public final int action;
    public final HomeViewModel viewModel;
    public final String controllerId;
    public final String deviceName;
    public final MqttConfig mqttConfig;
    public final String deviceId;

    public MqttDeviceAddFunction(HomeViewModel viewModel, String controllerId, String deviceName,
            MqttConfig mqttConfig, String deviceId, int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.controllerId = controllerId;
        this.deviceName = deviceName;
        this.mqttConfig = mqttConfig;
        this.deviceId = deviceId;
    }

    @Override
    public final Object apply(Object obj) {
        int action = this.action;
        Response apiResponse = (Response) obj;
        switch (action) {
            case 0: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addMqttController(this.controllerId, deviceName, "SH-20-MQTT", mqttConfig, deviceId);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            case 1: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addMqttController(this.controllerId, deviceName, "SH-130-MQTT", mqttConfig, deviceId);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
            // Every action code other than 0 or 1 lands here, so an unlisted code also sends the
            // SH-131-MQTT type.
            default: {
                if (apiResponse.raw().isSuccessful()) {
                    return new HouseApi().addMqttController(this.controllerId, deviceName, "SH-131-MQTT", mqttConfig, deviceId);
                }
                return Observable.error(new IOException(apiResponse.raw().message()));
            }
        }
    }
}
