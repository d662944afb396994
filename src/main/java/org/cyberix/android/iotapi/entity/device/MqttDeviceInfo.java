/*
 * Describes an MQTT device to add. Its public fields are immutable and set once by the constructor
 * without checks, so nulls pass through.
 */
package org.cyberix.android.iotapi.entity.device;

/**
 * Параметры добавляемого MQTT устройства
 *
 */
public class MqttDeviceInfo {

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


    /**
     * Идентификатор операции
     */
    public final String operationId;

    /**
     * Parameter order differs from field order: deviceType comes sixth, after mac, and operationId
     * comes last. All arguments are Strings, so a swapped positional call still compiles.
     */
    public MqttDeviceInfo(String title, String brokerLogin, String brokerPassword, String nodeId, String mac, String deviceType, String operationId) {
        this.title = title;
        this.deviceType = deviceType;
        this.brokerLogin = brokerLogin;
        this.brokerPassword = brokerPassword;
        this.nodeId = nodeId;
        this.mac = mac;
        this.operationId = operationId;
    }
}
