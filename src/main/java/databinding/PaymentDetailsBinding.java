/*
 * View binding of fragment_payment_details: the subscription's payment card (title, cost, period,
 * next payment, auto-renewal buttons, renewal), and its payment history list under pull-to-refresh.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixProgressButton;
import org.cyberix.android.core.ui.ShadowLayout;

/**
 * Holds the payment details screen's views as given to its constructor. It has no bind or inflate
 * of its own, so whoever builds it must look the views up first.
 */
public final class PaymentDetailsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    /**
     * Only rootView is marked non-null; the other fields carry no such mark, so code reading them
     * cannot assume a view was found.
     */
    public final LinearLayout autoRenewal;
    public final Button disableAutoRenewal;
    public final Button enableAutoRenewal;
    public final TextView nextPaymentDetails;
    public final ShadowLayout paymentDetails;
    public final TextView paymentDetailsCost;
    public final TextView paymentDetailsPeriod;
    public final ProgressBar paymentDetailsProgressBar;
    public final TextView paymentDetailsTitle;
    public final TextView paymentHistoryTitle;
    public final RecyclerView recyclerViewPayment;
    public final CyberixProgressButton renewSubscription;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Public, and takes each view in field order. No argument is checked, so every view reference
     * is kept exactly as passed, null included.
     */
    public PaymentDetailsBinding(@NonNull FrameLayout rootView, LinearLayout autoRenewal, Button disableAutoRenewal,
            Button enableAutoRenewal, TextView nextPaymentDetails, ShadowLayout paymentDetails,
            TextView paymentDetailsCost, TextView paymentDetailsPeriod, ProgressBar paymentDetailsProgressBar,
            TextView paymentDetailsTitle, TextView paymentHistoryTitle, RecyclerView recyclerViewPayment,
            CyberixProgressButton renewSubscription, SwipeRefreshLayout swipeRefreshLayout) {
        // The fields are final and set once here, so a binding always points at the views it was
        // made with, even if the layout is later rebuilt.
        this.rootView = rootView;
        this.autoRenewal = autoRenewal;
        this.disableAutoRenewal = disableAutoRenewal;
        this.enableAutoRenewal = enableAutoRenewal;
        this.nextPaymentDetails = nextPaymentDetails;
        this.paymentDetails = paymentDetails;
        this.paymentDetailsCost = paymentDetailsCost;
        this.paymentDetailsPeriod = paymentDetailsPeriod;
        this.paymentDetailsProgressBar = paymentDetailsProgressBar;
        this.paymentDetailsTitle = paymentDetailsTitle;
        this.paymentHistoryTitle = paymentHistoryTitle;
        this.recyclerViewPayment = recyclerViewPayment;
        this.renewSubscription = renewSubscription;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the root FrameLayout passed to the constructor, which the ViewBinding contract
        // hands out as the screen's top view.
        return rootView;
    }
}
