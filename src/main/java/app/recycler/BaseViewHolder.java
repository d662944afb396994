/*
 * Common base of the app's list row holders.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /** The row's root view (its item view); holders read their context and resources from it. */
    public final View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /** The row's position in its adapter (getBindingAdapterPosition), -1 while it has none. */
    public final int getItemPosition() {
        return getBindingAdapterPosition();
    }
}
