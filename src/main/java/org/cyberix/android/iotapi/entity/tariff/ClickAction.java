/*
 * Targets a click can lead to: one or many tariffs or subscriptions, with UNKNOWN as a fallback.
 */
package org.cyberix.android.iotapi.entity.tariff;

public enum ClickAction {

    TARIFF,
    TARIFFS,
    SUBSCRIPTION,
    SUBSCRIPTIONS,
    UNKNOWN
}
