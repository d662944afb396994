/*
 * Result of paying for a subscription: an order ID and a confirmation URL, both with empty
 * defaults, and public flags for whether the payment recurs and whether the user must still pay.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SubscriptionPaidResponse {

    @Nullable
    private String orderId;
    @Nullable
    private String confirmationUrl;
    public boolean recurrent;
    public boolean requiresPayment;

    @NonNull
    public final String getConfirmationUrl() {
        return confirmationUrl != null ? confirmationUrl : "";
    }

    @NonNull
    public final String getOrderId() {
        return orderId != null ? orderId : "";
    }
}
