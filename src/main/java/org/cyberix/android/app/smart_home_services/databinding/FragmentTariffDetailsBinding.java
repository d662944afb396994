/*
 * View binding of fragment_tariff_details: the tariff details screen with its camera blocks, payment banner and management row, recommendation and conditions button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import org.cyberix.android.core.ui.CyberixSettingsButton;
import org.cyberix.android.core.ui.ShadowLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Thirteen view references for the tariff details screen, all fixed after construction. Five of
 * them are nested bindings that give access to their own layouts' views.
 */
public final class FragmentTariffDetailsBinding implements ViewBinding {
    /**
     * The root is a NestedScrollView, so getRoot returns the scroll container that every other
     * field sits within.
     */
    @NonNull
    public final NestedScrollView rootView;
    /**
     * camerasContainer and noCamerasContainer are distinct binding types, so the block with
     * cameras and the one without are reached and changed independently.
     */
    @NonNull
    public final LayoutTariffCamerasBinding camerasContainer;
    @NonNull
    public final Button changeTariff;
    @NonNull
    public final ShadowLayout connectedCamerasView;
    /**
     * Held only as a plain View, so it can be sized, shown or hidden, but offers no widget API.
     */
    @NonNull
    public final View gradientLayout;
    @NonNull
    public final LayoutTariffNoCamerasBinding noCamerasContainer;
    @NonNull
    public final FrameLayout paymentContainer;
    @NonNull
    public final ProgressBar paymentDetailsProgressBar;
    @NonNull
    public final LayoutPaymentErrorBannerBinding paymentErrorBanner;
    /**
     * Despite its name this is a nested LayoutPaymentManagementBinding, not a Button. Reach its
     * views through it, and use its getRoot for the whole block.
     */
    @NonNull
    public final LayoutPaymentManagementBinding paymentManagementButton;
    @NonNull
    public final LayoutTariffRecommendationBinding recommendation;
    @NonNull
    public final TextView recommendationTitle;
    @NonNull
    public final CyberixSettingsButton tariffConditionsButton;

    /**
     * Thirteen positional arguments, none checked. Most types differ, so a swap usually fails to
     * compile, but gradientLayout takes any View, so a wrong view in that position still compiles.
     */
    public FragmentTariffDetailsBinding(@NonNull NestedScrollView rootView,
            @NonNull LayoutTariffCamerasBinding camerasContainer, @NonNull Button changeTariff,
            @NonNull ShadowLayout connectedCamerasView, @NonNull View gradientLayout,
            @NonNull LayoutTariffNoCamerasBinding noCamerasContainer,
            @NonNull FrameLayout paymentContainer, @NonNull ProgressBar paymentDetailsProgressBar,
            @NonNull LayoutPaymentErrorBannerBinding paymentErrorBanner,
            @NonNull LayoutPaymentManagementBinding paymentManagementButton,
            @NonNull LayoutTariffRecommendationBinding recommendation,
            @NonNull TextView recommendationTitle,
            @NonNull CyberixSettingsButton tariffConditionsButton) {
        this.rootView = rootView;
        this.camerasContainer = camerasContainer;
        this.changeTariff = changeTariff;
        this.connectedCamerasView = connectedCamerasView;
        this.gradientLayout = gradientLayout;
        this.noCamerasContainer = noCamerasContainer;
        this.paymentContainer = paymentContainer;
        this.paymentDetailsProgressBar = paymentDetailsProgressBar;
        this.paymentErrorBanner = paymentErrorBanner;
        this.paymentManagementButton = paymentManagementButton;
        this.recommendation = recommendation;
        this.recommendationTitle = recommendationTitle;
        this.tariffConditionsButton = tariffConditionsButton;
    }

    /**
     * Returns rootView typed as NestedScrollView.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
