/*
 * Holds a screen's ConstraintLayout root, a RouterDiscoveryHandler and a RecyclerView. Unlike the
 * other bindings it has no kind, and getRoot returns the constructor's root directly.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.router.RouterDiscoveryHandler;

public final class ListScreenBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RouterDiscoveryHandler adapterHolder;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * All three arguments are stored as given, and nothing checks them against each other.
     */
    public ListScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull RouterDiscoveryHandler adapterHolder, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.adapterHolder = adapterHolder;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

}
