/*
 * View binding of core_ui_cyberix_text_input_with_chips: the text input with its banner, the chip
 * hint, and the scrolling group of selectable chips under it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner;
import org.cyberix.android.designapi.CyberixGroupChip;

/**
 * Holds typed references to the text input with chips: a LinearLayout root with the input and its
 * banner, the chip hint, the scroll view and the chip group. bind resolves four ids in order into
 * an array and stops at the first missing one, and the private constructor unpacks the array by
 * index.
 */
public final class CoreUiCyberixTextInputWithChipsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * root is the same object as rootView, because the constructor sets both from its one
     * argument.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final CyberixEditTextInputWithBanner textInput;
    @NonNull
    public final TextView chipsHint;
    @NonNull
    public final NestedScrollView chipScroll;
    @NonNull
    public final CyberixGroupChip chipGroup;

    private CoreUiCyberixTextInputWithChipsBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.root = rootView;
        // The slots follow the ids array in bind: 0 is textInput, 1 chipsHint, 2 chipScroll and 3
        // chipGroup, so reordering one without the other makes these casts fail.
        textInput = (CyberixEditTextInputWithBanner) views[0];
        chipsHint = (TextView) views[1];
        chipScroll = (NestedScrollView) views[2];
        chipGroup = (CyberixGroupChip) views[3];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoreUiCyberixTextInputWithChipsBinding bind(@NonNull View rootView) {
        // No inflate is declared, so the view tree must be built elsewhere and passed in;
        // findChildViewById matches only descendants, never the root itself.
        int[] ids = {R.id.textInput, R.id.chipsHint, R.id.chipScroll, R.id.chipGroup};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new CoreUiCyberixTextInputWithChipsBinding((LinearLayout) rootView, views);
    }
}
