/*
 * Represents an order, and the same class also marks list items that are not orders. The factories
 * store a private type tag, DATE_TYPE or LOADER_TYPE, in tariffId, and isDateType and isLoaderType
 * compare against that tag. A real order is one whose tariffId matches neither tag. String getters
 * return empty strings for missing values, while price and style stay nullable.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Order {

    /**
     * Marker values stored in tariffId. A tariffId from the server equal to either literal would
     * be read as a marker.
     */
    private static final String DATE_TYPE = "DATE_TYPE";
    private static final String LOADER_TYPE = "LOADER_TYPE";

    @Nullable
    private String id;
    @Nullable
    private Style style;
    @Nullable
    private String tariffName;
    @Nullable
    private String confirmationUrl;
    @Nullable
    private Badge badge;
    @Nullable
    private Price price;
    @Nullable
    private String status;
    @Nullable
    private String subscriptionId;

    @Nullable
    private String tariffId;
    private long paymentTimestampMillis;

    public Order(@Nullable String tariffId, long paymentTimestampMillis) {
        this.tariffId = tariffId;
        this.paymentTimestampMillis = paymentTimestampMillis;
    }

    /**
     * A date marker carries the time it is given. For example, createDateOrder(t).isDateType() is
     * true and getPaymentTimestampMillis() returns t.
     */
    public static Order createDateOrder(long currentTimeMillis) {
        return new Order(DATE_TYPE, currentTimeMillis);
    }

    /**
     * A loader marker has timestamp 0, and every other field stays null.
     */
    public static Order createLoaderOrder() {
        return new Order(LOADER_TYPE, 0);
    }

    @NonNull
    public final String getConfirmationUrl() {
        return confirmationUrl != null ? confirmationUrl : "";
    }

    @NonNull
    public final String getId() {
        return id != null ? id : "";
    }

    public final long getPaymentTimestampMillis() {
        try {
            return paymentTimestampMillis;
        } catch (Exception e) {
            return 0;
        }
    }

    @Nullable
    public final Price getPrice() {
        return price;
    }

    @NonNull
    public final String getStatus() {
        return status != null ? status : "";
    }

    @Nullable
    public final Style getStyle() {
        return style;
    }

    @NonNull
    public final String getSubscriptionId() {
        return subscriptionId != null ? subscriptionId : "";
    }

    @NonNull
    public final String getTariffName() {
        return tariffName != null ? tariffName : "";
    }

    public final boolean isDateType() {
        // A null tariffId is compared as the empty string, so it never counts as a marker.
        return DATE_TYPE.equals(tariffId != null ? tariffId : "");
    }

    public final boolean isLoaderType() {
        return LOADER_TYPE.equals(tariffId != null ? tariffId : "");
    }

    @Override
    public final String toString() {
        return "Order{" +
                "tariffName='" + tariffName + '\'' +
                '}';
    }
}
