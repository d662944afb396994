/*
 * Views of fragment_ir_expand_base_info: the root and its OK button.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Built from views the caller has already found, with no lookups or null checks here. variant is
 * stored only as given: getRoot never reads it, and it does not change which view is the root.
 */
public final class BaseInfoBinding implements ViewBinding {
    public final int variant;
    public final LinearLayout rootView;
    public final View button;

    public BaseInfoBinding(LinearLayout rootView, View button, int variant) {
        this.rootView = rootView;
        this.button = button;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
