/*
 * Wraps two RecyclerView references and exposes the first as the root. The variant number is
 * stored, but getRoot ignores it.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerPairBinding implements ViewBinding {
    public final int variant;

    public final RecyclerView rootView;

    public final RecyclerView secondRecycler;

    public RecyclerPairBinding(RecyclerView rootView, RecyclerView secondRecycler, int i) {
        this.variant = i;
        this.rootView = rootView;
        this.secondRecycler = secondRecycler;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
