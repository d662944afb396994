/*
 * Common base of the app's list adapters, whose rows are BaseViewHolders.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
}
