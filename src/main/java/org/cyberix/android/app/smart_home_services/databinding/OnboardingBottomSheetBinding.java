/*
 * View binding of onboarding_bottom_sheet: the page pager and the button row (back, a spacer, pass,
 * the spacer that stands for pass, next).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import org.cyberix.android.core.ui.CustomViewPager;

/**
 * Holds the onboarding sheet's pager and buttons as passed in; it finds no views itself.
 */
public final class OnboardingBottomSheetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final MaterialButton back;
    @NonNull
    public final MaterialButton next;
    @NonNull
    public final CustomViewPager pager;
    @NonNull
    public final MaterialButton pass;
    @NonNull
    public final Space passSpace;
    @NonNull
    public final Space space;

    /**
     * back, next and pass are all MaterialButtons, and passSpace and space are both Spaces, so the
     * argument order, not the types, keeps each field on its own view; this order differs from the
     * order of the row on screen.
     */
    public OnboardingBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton back,
            @NonNull MaterialButton next, @NonNull CustomViewPager pager, @NonNull MaterialButton pass,
            @NonNull Space passSpace, @NonNull Space space) {
        this.rootView = rootView;
        this.back = back;
        this.next = next;
        this.pager = pager;
        this.pass = pass;
        this.passSpace = passSpace;
        this.space = space;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
