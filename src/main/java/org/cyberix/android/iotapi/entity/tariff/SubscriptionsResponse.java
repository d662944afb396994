/*
 * Bundles a user's subscriptions with the unpaid orders. Both getters return a new empty list when
 * the field is absent, so changes to that list are lost.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsResponse {
    @Nullable
    private List<Subscription> subscriptions;
    @Nullable
    private List<Order> unpaidOrders;

    @NonNull
    public final List<Subscription> getSubscriptions() {
        return subscriptions != null ? subscriptions : new ArrayList<>();
    }

    @NonNull
    public final List<Order> getUnpaidOrders() {
        return unpaidOrders != null ? unpaidOrders : new ArrayList<>();
    }
}
