/*
 * View binding of fragment_auth_complete: summary and title texts, the done button, the e-mail
 * image, the enter-a-different-e-mail button and the success animation.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.auth.ui.SuccessCircleView;

/**
 * Holds the six views of one sign-in completion layout in final public fields set once by the
 * constructor. As a ViewBinding, its getRoot returns the outer LinearLayout, typed only as View.
 */
public final class FragmentAuthCompleteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView summary;
    @NonNull
    public final TextView title;
    @NonNull
    public final CyberixButton doneButton;
    @NonNull
    public final ImageView emailImage;
    @NonNull
    public final CyberixButton enterDifferentEmail;
    @NonNull
    public final SuccessCircleView successAnimation;

    /**
     * summary and title are both TextViews, and doneButton and enterDifferentEmail are both
     * CyberixButtons, so only argument position decides which field gets which view.
     */
    public FragmentAuthCompleteBinding(@NonNull LinearLayout rootView, @NonNull TextView summary, @NonNull TextView title,
            @NonNull CyberixButton doneButton, @NonNull ImageView emailImage, @NonNull CyberixButton enterDifferentEmail,
            @NonNull SuccessCircleView successAnimation) {
        this.rootView = rootView;
        this.summary = summary;
        this.title = title;
        this.doneButton = doneButton;
        this.emailImage = emailImage;
        this.enterDifferentEmail = enterDifferentEmail;
        this.successAnimation = successAnimation;
    }

    /**
     * Declared to return View rather than LinearLayout, so callers that need the layout type must
     * cast the result.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
