/*
 * View binding of activity_controller_types, the controllers wizard: the pager that holds the
 * wizard's pages.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class ActivityControllerTypesBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ViewPager2 viewPager;

    public ActivityControllerTypesBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
