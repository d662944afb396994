/*
 * View binding of payment_detailsl_bottom_sheet: the subscription payment sheet with its back
 * button, tariff title, cost and period, automatic payment row, licence agreement and pay button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.core.ui.CyberixProgressButton;

/**
 * Holds the payment sheet's views as given, with no ViewBinding interface or nullness annotations;
 * the automatic payment row comes as its own LayoutRecurrentPaymentBinding.
 */
public final class PaymentDetailslBottomSheetBinding {
    public final LinearLayout rootView;
    public final ImageView backButton;
    public final TextView costText;
    public final TextView periodText;
    public final TextView titleText;
    public final CyberixProgressButton proceedButton;
    /**
     * The automatic payment row's views are reached through this nested binding rather than
     * through fields of this class.
     */
    public final LayoutRecurrentPaymentBinding recurrentPayment;
    public final TextView licenceAgreementText;

    /**
     * costText, periodText and titleText are all TextViews, so only their position here keeps
     * cost, period and title apart.
     */
    public PaymentDetailslBottomSheetBinding(LinearLayout rootView, ImageView backButton, TextView costText,
            TextView periodText, TextView titleText, CyberixProgressButton proceedButton,
            LayoutRecurrentPaymentBinding recurrentPayment, TextView licenceAgreementText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.costText = costText;
        this.periodText = periodText;
        this.titleText = titleText;
        this.proceedButton = proceedButton;
        this.recurrentPayment = recurrentPayment;
        this.licenceAgreementText = licenceAgreementText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
