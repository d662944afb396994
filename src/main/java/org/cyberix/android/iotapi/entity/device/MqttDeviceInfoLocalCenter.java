/*
 * Same shape as MqttDeviceInfo, but adds a device model and fixes the device type, so callers
 * cannot choose the type.
 */
package org.cyberix.android.iotapi.entity.device;

public class MqttDeviceInfoLocalCenter {

    /**
     * Заголовок (название) устройства, указанное
     * пользователем
     */
    public final String title;

    /**
     * Тип устройства
     */
    public final String deviceType;

    /**
     * {@code MQTT-логин} подключения к брокеру
     * MQTT
     */
    public final String brokerLogin;

    /**
     * {@code MQTT-пароль} подключения к брокеру
     * MQTT
     */
    public final String brokerPassword;

    /**
     * {@code MQTT Node Id} в сети MQTT
     */
    public final String nodeId;

    /**
     * MAC-адрес устройства
     */
    public final String mac;


    public final String operationId;

    public final String deviceModel;

    /**
     * The sixth parameter here is deviceModel, where MqttDeviceInfo takes deviceType. Since all
     * parameters are Strings, moving a call between the two classes compiles but changes its
     * meaning.
     */
    public MqttDeviceInfoLocalCenter(String title, String brokerLogin, String brokerPassword, String nodeId, String mac, String deviceModel, String operationId) {
        // The type is a fixed constant, and no constructor argument can override it.
        this.deviceType = "CYBERIX_MQTT_DEVICE";
        this.title = title;
        this.brokerLogin = brokerLogin;
        this.brokerPassword = brokerPassword;
        this.nodeId = nodeId;
        this.mac = mac;
        this.deviceModel = deviceModel;
        this.operationId = operationId;
    }
}
