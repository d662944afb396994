/*
 * Recycler view holder whose item view is the binding's items FrameLayout, keeping the binding for
 * later view access.
 */
package app.holders;

import android.widget.FrameLayout;

import app.router.RouterDiscoveryHandler;
import app.recycler.BaseViewHolder;

public final class FrameViewHolder extends BaseViewHolder {

    public final RouterDiscoveryHandler binding;

    public FrameViewHolder(RouterDiscoveryHandler binding) {
        super((FrameLayout) binding.items);
        this.binding = binding;
    }
}
