/*
 * Paid subscription that adds a price item id and a recurrence flag to the base; unlike the base
 * fields, priceItemId is stored without a null check.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.List;

public class TariffSubscriptionPaid extends TariffSubscriptionBase {


    final String priceItemId;
    final boolean recurrent;

    public TariffSubscriptionPaid(String tariffId, String priceItemId, boolean recurrent, List<SubscriptionOption> subscriptionOptions) {
        super(tariffId, subscriptionOptions);
        this.priceItemId = priceItemId;
        this.recurrent = recurrent;
    }
}
