/*
 * Pairs a device class with the markets that offer it. Each market carries a link, a name and an
 * icon reference. Every getter replaces a null field with an empty string or an empty list, so
 * absent values read as empty rather than null.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс устройства и список маркетов для него.
 */
public class DeviceMarketUrls {

    /**
     * One market entry. Its fields are read only through the getters below, each of which
     * substitutes an empty string for null.
     */
    public static class MarketsInfo {
        /**
         * Прямая ссылка на маркет
         */
        String marketUrl;

        /**
         * Название магазина
         */
        String name;

        /**
         * Идентификатор иконки магазина
         */
        String iconRef;

        /**
         * Получение ссылки на маркет.
         *
         * @return Ссылка на маркет
         */
        public final String getMarketUrl() {
            return marketUrl == null ? "" : marketUrl;
        }

        /**
         * Получение названия маркета.
         *
         * @return Название маркета
         */
        public final String getName() {
            return name == null ? "" : name;
        }

        /**
         * Получение идентификатора иконки маркета.
         *
         * @return Идентификатор иконки маркета
         */
        public final String getIconRef() {
            return iconRef == null ? "" : iconRef;
        }
    }

    /**
     * Класс устройства
     */
    String deviceClass;

    /**
     * масив маркетов, с прямой ссылкой и иконкой
     */
    List<MarketsInfo> marketsInfo;

    /**
     * Получение класса устройства.
     *
     * @return Класс устройства
     */
    public final String getDeviceClass() {
        return deviceClass == null ? "" : deviceClass;
    }
    /** Получение списка маркетов.
     * @return Список маркетов
     */
    public final List getMarketsInfo() {
        // A null list yields a new empty list on every call, and that list is not stored, so items
        // added to it are lost. A non-null list is returned itself, so changes to it alter this
        // object.
        return marketsInfo == null ? new ArrayList() : marketsInfo;
    }
}
