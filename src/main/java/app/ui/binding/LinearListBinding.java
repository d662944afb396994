/*
 * Same shape as LinearRecyclerBinding: a LinearLayout root and a RecyclerView. Variant 0, 1 or any
 * other value all return layoutRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class LinearListBinding implements ViewBinding {
    public final int variant;

    public final LinearLayout layoutRoot;

    public final RecyclerView recycler;

    /**
     * The variant is kept only as a tag; nothing limits it to 0 or 1.
     */
    public LinearListBinding(LinearLayout layoutRoot, RecyclerView recycler, int i) {
        this.variant = i;
        this.layoutRoot = layoutRoot;
        this.recycler = recycler;
    }

    @Override
    public View getRoot() {
        switch (this.variant) {
            default: {
                return this.layoutRoot;
            }
            case 1: {
                return this.layoutRoot;
            }
            case 0:
        }
        return this.layoutRoot;
    }
}
