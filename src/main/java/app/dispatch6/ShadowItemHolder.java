/*
 * Keeps a ViewStateHolder and passes its primary view, cast to ShadowLayout, to the ViewHolder
 * superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.ViewStateHolder;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowItemHolder extends RecyclerView.ViewHolder {
    public final ViewStateHolder binding;

    public ShadowItemHolder(ViewStateHolder binding) {
        super((ShadowLayout) binding.primary);
        this.binding = binding;
    }
}
