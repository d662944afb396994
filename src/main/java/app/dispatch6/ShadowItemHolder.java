/*
 * Keeps a ViewStateHolder and passes its primary view, cast to ShadowLayout, to the z1_2
 * superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.ViewStateHolder;
import n4.z1_2;

import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowItemHolder extends z1_2 {
    public final ViewStateHolder binding;

    public ShadowItemHolder(ViewStateHolder binding) {
        super((ShadowLayout) binding.primary);
        this.binding = binding;
    }
}
