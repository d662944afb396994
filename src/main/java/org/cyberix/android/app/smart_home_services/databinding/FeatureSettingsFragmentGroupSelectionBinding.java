/*
 * View binding of feature_settings_fragment_group_selection: the toolbar, the content with the
 * group list, the loader, the error state and the confirm button, under the names the group
 * selection screen reads.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds the seven views of one group selection layout in final public fields that the constructor
 * fills once and nothing reassigns, so screen code reads them straight off the object. As a
 * ViewBinding it returns the outer LinearLayout from getRoot.
 */
public final class FeatureSettingsFragmentGroupSelectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton actionButton;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final CyberixSpinner loader;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * A nested binding for the included toolbar rather than a single view, so the toolbar's own
     * views are reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * Arguments are stored by position, and each has a different type, so passing them in the
     * wrong order fails to compile instead of wiring the wrong view.
     */
    public FeatureSettingsFragmentGroupSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixButton actionButton, @NonNull ConstraintLayout content,
            @NonNull CyberixEmptyState errorState, @NonNull CyberixSpinner loader,
            @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.content = content;
        this.errorState = errorState;
        this.loader = loader;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
