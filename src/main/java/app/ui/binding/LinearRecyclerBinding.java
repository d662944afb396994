/*
 * Pairs a LinearLayout root with a RecyclerView, and getRoot returns the layout whatever variant
 * was passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class LinearRecyclerBinding implements ViewBinding {
    public final int variant;

    public final LinearLayout layoutRoot;

    public final RecyclerView recycler;

    /**
     * The variant is stored as given and never checked, so any int is accepted.
     */
    public LinearRecyclerBinding(LinearLayout layoutRoot, RecyclerView recycler, int i) {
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
            case 0:
        }
        return this.layoutRoot;
    }
}
