package org.cyberix.android.iotapi.entity.script;

/**
 * Описание маркета.
 */
public class Market {
    /**
     * id маркета.
     */
    String id;

    /**
     * идентификатор картинки.
     */
    String iconRef;

    /**
     * Название маркета.
     */
    String name;
}
