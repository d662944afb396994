/*
 * Describes a device inside an automation template: its name, its ids and a list of channel
 * values. The accessors reach only the first ChannelData entry, reading or overwriting its
 * property id and reading its kind. With no channels they return an empty string or do nothing.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.List;

/**
 * Шаблон-обертка для устройства в контексте шаблонов автоматизации.
 */
public class DeviceTemplate implements Serializable {

    /**
     * Значение устройства из шаблона.
     */
    public static class ChannelData implements Serializable {
        /**
         * Идентификатор свойства устройства в шаблоне.
         */
        String propertyId;
        /**
         * Значение устройства в шаблоне.
         */
        String value;
        /**
         * Название свойства устройства в шаблоне.
         */
        String channelName;
        /**
         * Вид данных устройства в шаблоне.
         */
        String propertyKind;
        /**
         * Интервал удержания значения.
         */
        int holdInterval;
    }

    /**
     * Название устройства в шаблоне.
     */
    String deviceName;

    /**
     * Идентификатор устройства в шаблоне.
     */
    String deviceId;

    /**
     * Nodeid устройства из шаблона.
     */
    String nodeId;

    /**
     * Nodeid контроллера из шаблона.
     */
    String controllerId;

    /**
     * Список значений устройства из шаблона.
     */
    List<ChannelData> channelData;

    /**
     * Получение названия устройства в шаблоне.
     *
     * @return Название устройства
     */
    public final String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    /**
     * Device id of the template, or "" when it has none; the devices step matches devices by it.
     */
    public final String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Получение nodeId устройства из шаблона.
     *
     * @return NodeId устройства
     */
    public final String getNodeId() {
        return nodeId == null ? "" : nodeId;
    }

    /**
     * Получение идентификатора свойства первого канала.
     *
     * @return Идентификатор свойства
     */
    public final String getPropertyId() {
        // size() never drops below zero, so this is an emptiness test. A null or empty list gives
        // an empty string.
        if (channelData == null || channelData.size() <= 0) {
            return "";
        }
        // Can still return null when the first channel exists but its propertyId was never set.
        return channelData.get(0).propertyId;
    }

    /**
     * Получение типа значения устройства.
     *
     * @return Тип значения устройства
     */
    public final String getPropertyKind() {
        if (channelData == null || channelData.size() <= 0) {
            return "";
        }
        // Can return null if the first channel's propertyKind is unset. The empty-string default
        // covers only a missing channel.
        return channelData.get(0).propertyKind;
    }

    /**
     * Установка идентификатора свойства первого канала.
     *
     * @param uuid идентификатор свойства
     */
    public final void setPropertyId(final String uuid) {
        // With no channels the new id is silently dropped, because no channel is created to hold
        // it.
        if (channelData == null || channelData.size() <= 0) {
            return;
        }
        // Only the first channel is updated. Any further entries keep their old propertyId.
        channelData.get(0).propertyId = uuid;
    }
}
