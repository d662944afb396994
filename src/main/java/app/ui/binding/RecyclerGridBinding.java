/*
 * Pairs two RecyclerView references with the first as root. With no variant field, getRoot always
 * returns rootView.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import h5.a_2;

public final class RecyclerGridBinding implements a_2 {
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
