/*
 * View binding of activity_payment: the web page screen shared by the payment page and the router
 * configuration page (toolbar with back and menu buttons, WebView, progress bar, and the stub shown
 * while the router is searched for or offline). Its callers read the views under the slot names
 * of the merged app.ui.binding.PaymentActivityBinding, so the fields carry those names:
 * imageView = paymentBackButton, mediaGroup = removeRouter, avatar = loadProgressBar,
 * badgeGroup = webView, contentLayout = routerStub, footerLayout = stubImage, header = stubTitle,
 * titleText = stubDescription, payButton = stubBtn.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public final class ActivityPaymentBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView mediaGroup;
    @NonNull
    public final ProgressBar avatar;
    @NonNull
    public final WebView badgeGroup;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView footerLayout;
    @NonNull
    public final TextView header;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final CyberixButton payButton;

    private ActivityPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        imageView = (ImageView) views[0];
        mediaGroup = (ImageView) views[1];
        avatar = (ProgressBar) views[2];
        badgeGroup = (WebView) views[3];
        contentLayout = (LinearLayout) views[4];
        footerLayout = (ImageView) views[5];
        header = (TextView) views[6];
        titleText = (TextView) views[7];
        payButton = (CyberixButton) views[8];
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_payment, null, false));
    }

    @NonNull
    public static ActivityPaymentBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.paymentBackButton, R.id.removeRouter, R.id.loadProgressBar, R.id.webView,
                R.id.routerStub, R.id.stubImage, R.id.stubTitle, R.id.stubDescription, R.id.stubBtn};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ActivityPaymentBinding((ConstraintLayout) rootView, views);
    }
}
