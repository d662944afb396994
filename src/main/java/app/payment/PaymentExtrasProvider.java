/*
 * Supplies values to WebViewPaymentActivity on demand, with the branch fixed by the kind given at
 * construction. Kinds 0 and 1 read the confirmationUrl and orderId string extras from the
 * activity's Intent, and kind 2 reads the isPaymentRecurrent flag. Any other kind records a
 * purchase_pending event and finishes the activity. Every call reads getIntent() afresh rather
 * than caching the result.
 */
package app.payment;

import android.content.Intent;

import app.util3.AppUtils;

import io.appmetrica.analytics.AppMetrica;

import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity;

public final class PaymentExtrasProvider implements kotlin.jvm.functions.Function0 {

    public final WebViewPaymentActivity primary;

    public PaymentExtrasProvider(WebViewPaymentActivity webViewPaymentActivity, int webViewPaymentActivityKind) {

        this.secondary = webViewPaymentActivityKind;
        this.primary = webViewPaymentActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.secondary) {
            case 0: {

                // Starts as an empty string, so a missing Intent or an absent extra yields ""
                // rather than null.
                String confirmationUrl = "";
                WebViewPaymentActivity activity = this.primary;
                int defaultValue = WebViewPaymentActivity.DEFAULT_VALUE;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    String intentExtra = intent.getStringExtra("confirmationUrl");
                    if (intentExtra != null) {

                        confirmationUrl = intentExtra;
                    }
                }
                return confirmationUrl;
            }
            case 1: {

                String orderId = "";
                WebViewPaymentActivity activity = this.primary;
                int defaultValue = WebViewPaymentActivity.DEFAULT_VALUE;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    String intentExtra = intent.getStringExtra("orderId");
                    if (intentExtra != null) {

                        orderId = intentExtra;
                    }
                }
                return orderId;
            }
            case 2: {

                WebViewPaymentActivity activity = this.primary;
                int defaultValue = WebViewPaymentActivity.DEFAULT_VALUE;
                Intent intent = activity.getIntent();
                // With no Intent, or with the extra absent, the result is false. It is boxed
                // because invoke returns Object.
                boolean isRecurrent = intent != null ? intent.getBooleanExtra("isPaymentRecurrent", false) : false;
                return Boolean.valueOf(isRecurrent);
            }
            default: {

                WebViewPaymentActivity activity = this.primary;
                int defaultValue = WebViewPaymentActivity.DEFAULT_VALUE;

                // The event goes to two places, AppUtils.logEvent under ANALYTICS_TARIFFS_TAG and
                // AppMetrica, before the activity is finished with a fixed result code and no
                // data.
                AppUtils.logEvent(activity, "ANALYTICS_TARIFFS_TAG", "purchase_pending");
                AppMetrica.reportEvent("purchase_pending");

                activity.finishWithResult(73849834, null);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public final int secondary;
}
