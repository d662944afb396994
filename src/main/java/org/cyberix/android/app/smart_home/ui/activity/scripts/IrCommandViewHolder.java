/*
 * Holds a list row rooted at the binding's firstItem, together with the ScriptActionsAdapter2 that
 * owns it; it has no behaviour of its own.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.ListItemPairBinding;

public final class IrCommandViewHolder extends RecyclerView.ViewHolder {
    public final ListItemPairBinding binding;
    public final ScriptActionsAdapter2 owner;

    public IrCommandViewHolder(ScriptActionsAdapter2 owner,
                                 ListItemPairBinding binding) {
        super(binding.rootView);
        this.owner = owner;
        this.binding = binding;
    }
}
