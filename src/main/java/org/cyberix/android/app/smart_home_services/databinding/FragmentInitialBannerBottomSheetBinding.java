/*
 * View binding of fragment_initial_banner_bottom_sheet: the start banner sheet (close area, banner
 * image, tariff name and duration badges, title, description, the banner button and "not now").
 * InitialBannerFragment reads the views under the slot names of the merged
 * app.ui.binding.PaymentActivityBinding, so the fields carry those names: contentLayout = cancel,
 * avatar = initialBannerBadgeDays, imageView = initialBannerBadgeTitle,
 * mediaGroup = initialBannerButton, titleText = initialBannerDescription,
 * footerLayout = initialBannerImage, header = initialBannerTitle, payButton = notNowButton.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import org.cyberix.android.core.ui.CyberixTariffButton;

public final class FragmentInitialBannerBottomSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final CyberixTariffButton avatar;
    @NonNull
    public final CyberixTariffButton imageView;
    @NonNull
    public final CyberixTariffButton mediaGroup;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ShapeableImageView footerLayout;
    @NonNull
    public final TextView header;
    @NonNull
    public final Button payButton;
    @NonNull
    public final View slide;

    public FragmentInitialBannerBottomSheetBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull CyberixTariffButton avatar,
            @NonNull CyberixTariffButton imageView, @NonNull CyberixTariffButton mediaGroup,
            @NonNull TextView titleText, @NonNull ShapeableImageView footerLayout, @NonNull TextView header,
            @NonNull Button payButton, @NonNull View slide) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.avatar = avatar;
        this.imageView = imageView;
        this.mediaGroup = mediaGroup;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.header = header;
        this.payButton = payButton;
        this.slide = slide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
