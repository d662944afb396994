/*
 * Pairs two RecyclerView references with the first as root. With no variant field, getRoot always
 * returns rootView.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerGridBinding implements ViewBinding {
    public final RecyclerView rootView;

    public final RecyclerView secondRecycler;

    public RecyclerGridBinding(RecyclerView rootView, RecyclerView secondRecycler) {
        this.rootView = rootView;
        this.secondRecycler = secondRecycler;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
