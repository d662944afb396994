/*
 * Payment outcomes, each tied to a string resource for display. Only SUCCEEDED and NOT_PAID have
 * their own text; every error kind and UNKNOWN share the generic payment-error string.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.StringRes;

import org.cyberix.android.app.smart_home_services.R;

public enum PaymentStatus {

    SUCCEEDED(R.string.subscription_deactivation_date),
    NOT_PAID(R.string.subscription_not_paid_error_text),
    PAYMENT_ERROR(R.string.subscription_payment_error_text),
    NOT_ENOUGH_MONEY_ERROR(R.string.subscription_payment_error_text),
    BANK_CARD_EXPIRED_ERROR(R.string.subscription_payment_error_text),
    UNKNOWN(R.string.subscription_payment_error_text);

    @StringRes
    public final int textRes;

    PaymentStatus(@StringRes int textRes) {
        this.textRes = textRes;
    }
}
