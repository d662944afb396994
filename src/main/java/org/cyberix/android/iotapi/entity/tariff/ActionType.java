/*
 * Holds the subscription or tariff id that a banner click points to; getters give "" instead of
 * null, and it is Serializable so a Badge holding it can be serialized whole.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.io.Serializable;

/**
 * Тип действия по нажатию на баннер. Содержит id подписки или тарифа.
 */
public class ActionType implements Serializable {
    private String subscriptionId;
    private String clickAction;
    private String tariffId;

    public ActionType() {
    }

    public final String getSubscriptionId() {
        return subscriptionId != null ? subscriptionId : "";
    }

    public final String getTariffId() {
        return tariffId != null ? tariffId : "";
    }
}
