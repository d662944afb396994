/*
 * Holds the result of a tariff change: a subscription ID and optional payment details. The getters
 * flatten the nested Payment into empty-string defaults, so callers never handle null, whether the
 * whole payment or only one of its fields is absent.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChangeTariffResponse {

    @Nullable
    private String subscriptionId;
    @Nullable
    private Payment payment;

    @NonNull
    public final String getPaymentConfirmationUrl() {
        // Returns an empty string both when payment is missing and when only its URL is missing,
        // so callers cannot tell the two cases apart.
        return payment != null && payment.confirmationUrl != null ? payment.confirmationUrl : "";
    }

    @NonNull
    public final String getPaymentOrderId() {
        return payment != null && payment.orderId != null ? payment.orderId : "";
    }

    @NonNull
    public final String getSubscriptionId() {
        return subscriptionId != null ? subscriptionId : "";
    }

    @Override
    public final String toString() {
        return "ChangeTariffResponse{" +
                "subscriptionId='" + getSubscriptionId() + '\'' +
                "orderId='" + getPaymentOrderId() + '\'' +
                "confirmationUrl='" + getPaymentConfirmationUrl() + '\'' +
                "isRecurrent='" + (payment != null && payment.recurrent) + '\'' +
                '}';
    }

    public static class Payment {

        @Nullable
        private String orderId;
        @Nullable
        private String confirmationUrl;
        private boolean recurrent;
    }
}
