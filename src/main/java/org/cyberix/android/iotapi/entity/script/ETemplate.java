package org.cyberix.android.iotapi.entity.script;

/**
 * Вид шаблона сценария.
 */
public enum ETemplate {
    /**
     * Не шаблон, обычный сценарий.
     */
    NON_TEMPLATE,
    /**
     * Шаблон.
     */
    TEMPLATE,
    /**
     * Шаблон с устройством.
     */
    TEMPLATE_WITH_DEVICE
}
