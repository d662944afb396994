/*
 * Binding of fragment_payment_history: the empty-state stub, the load progress, and the payment
 * list inside its pull-to-refresh layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.firebase.messaging.ThreeViewBinding;

/**
 * No field here carries a nullness mark, so callers get no compile-time warning if the constructor
 * was given null.
 */
public final class ListHolderView implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * A nested binding rather than a view, so the stub's own views and root are reached through
     * it, not through this holder.
     */
    public final ThreeViewBinding layoutServiceStub;

    public final ProgressBar loadProgressBar;

    public final RecyclerView paymentRecycler;

    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Arguments fill the fields by position and differ in type, so a wrong order fails to compile
     * rather than binding the wrong view.
     */
    public ListHolderView(ConstraintLayout rootView, ThreeViewBinding layoutServiceStub, ProgressBar loadProgressBar,
            RecyclerView paymentRecycler, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.layoutServiceStub = layoutServiceStub;
        this.loadProgressBar = loadProgressBar;
        this.paymentRecycler = paymentRecycler;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Returns the root only as View although the field is a ConstraintLayout; code that needs the
     * layout type reads rootView directly.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
