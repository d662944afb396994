/*
 * Holds two list items inside a LinearLayout root, which getRoot returns whether the variant is 0,
 * 1 or anything else.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixListItem;

import androidx.viewbinding.ViewBinding;

public final class LinearListItemsBinding implements ViewBinding {
    public final int variant;

    public final CyberixListItem firstItem;

    public final LinearLayout layoutRoot;

    public final CyberixListItem secondItem;

    /**
     * Both items share a type, so only the callers keep firstItem and secondItem in the right
     * order.
     */
    public LinearListItemsBinding(LinearLayout layoutRoot, CyberixListItem firstItem, CyberixListItem secondItem, int i) {
        this.variant = i;
        this.layoutRoot = layoutRoot;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    @Override
    public View getRoot() {
        switch (this.variant) {
            default: {
                return this.layoutRoot;
            }
            case 1: {
                return this.layoutRoot;
            }
            case 0:
        }
        return this.layoutRoot;
    }
}
