/*
 * View binding of layout_cyberix_reaction_badge_group: the wrapping flexbox that holds the
 * reaction badges of a message.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Implementing ViewBinding lets callers handle this group through getRoot like any other binding.
 */
public final class LayoutCyberixReactionBadgeGroupBinding implements ViewBinding {
    @NonNull
    public final FlexboxLayout rootView;
    @NonNull
    public final FlexboxLayout badgesContainer;

    private LayoutCyberixReactionBadgeGroupBinding(@NonNull FlexboxLayout rootView) {
        this.rootView = rootView;
        // badgesContainer is the very same FlexboxLayout as rootView, since the layout is its own
        // container. Badges added through either field land in one view.
        this.badgesContainer = rootView;
    }

    @Override
    @NonNull
    public FlexboxLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCyberixReactionBadgeGroupBinding bind(@NonNull View rootView) {
        // The constructor is private, so this is the only way to build the binding. It looks up no
        // children and only casts, so a root that is not a FlexboxLayout throws
        // ClassCastException.
        return new LayoutCyberixReactionBadgeGroupBinding((FlexboxLayout) rootView);
    }
}
