/*
 * Immutable pairing of a tariff id with its subscription options. A null for either argument
 * throws NullPointerException at construction, and the option list is kept by reference rather
 * than copied.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.List;
import java.util.Objects;

public class TariffSubscriptionBase {
    private final String tariffId;
    private final List<SubscriptionOption> subscriptionOptions;

    public TariffSubscriptionBase(String tariffId, List<SubscriptionOption> subscriptionOptions) {
        this.tariffId = Objects.requireNonNull(tariffId);
        this.subscriptionOptions = Objects.requireNonNull(subscriptionOptions);
    }

    /**
     * Final, so subclasses cannot add their own fields to this text, and it always carries the
     * TariffSubscription label.
     */
    @Override
    public final String toString() {
        return "TariffSubscription{" +
                "tariffId='" + tariffId + '\'' +
                ", subscriptionOptions=" + subscriptionOptions +
                '}';
    }

    public static class SubscriptionOption {
        final OptionType optionType;
        final String entityId;

        public SubscriptionOption(String entityId, OptionType optionType) {
            this.optionType = Objects.requireNonNull(optionType);
            this.entityId = Objects.requireNonNull(entityId);

        }
    }
}
