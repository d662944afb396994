/*
 * Holds a list row rooted at the binding's firstItem, together with the ScriptIrCommandsAdapter that
 * owns it; it has no behaviour of its own.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.ListItemPairBinding;

public final class IrCommandViewHolder extends RecyclerView.ViewHolder {
    public final ListItemPairBinding binding;
    public final ScriptIrCommandsAdapter owner;

    public IrCommandViewHolder(ScriptIrCommandsAdapter owner,
                                 ListItemPairBinding binding) {
        super(binding.rootView);
        this.owner = owner;
        this.binding = binding;
    }
}
