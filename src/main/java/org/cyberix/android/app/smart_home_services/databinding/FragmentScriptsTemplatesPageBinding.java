/*
 * View binding of fragment_scripts_templates_page: the category chips, the error state, the
 * template list and its loading skeleton.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.DiagonalLineShimmerLayout;
import org.cyberix.android.designapi.CyberixEmptyState;

/**
 * Holds the templates page views. It is built only through its constructor, from views looked up
 * elsewhere, with no null checks.
 */
public final class FragmentScriptsTemplatesPageBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final LinearLayout chipsRow;
    public final HorizontalScrollView chipsScroll;
    public final CyberixEmptyState errorState;
    public final RecyclerView templatesRecycler;
    public final DiagonalLineShimmerLayout templatesSkeleton;

    /**
     * chipsScroll is a HorizontalScrollView and therefore a FrameLayout, so passing it as rootView
     * would also compile; the argument order must be kept by hand.
     */
    public FragmentScriptsTemplatesPageBinding(FrameLayout rootView, LinearLayout chipsRow,
            HorizontalScrollView chipsScroll, CyberixEmptyState errorState, RecyclerView templatesRecycler,
            DiagonalLineShimmerLayout templatesSkeleton) {
        this.rootView = rootView;
        this.chipsRow = chipsRow;
        this.chipsScroll = chipsScroll;
        this.errorState = errorState;
        this.templatesRecycler = templatesRecycler;
        this.templatesSkeleton = templatesSkeleton;
    }

    /**
     * Returns the FrameLayout passed to the constructor.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
