/*
 * Keeps two list item references for layouts of the same shape, told apart by a variant from 0 to
 * 12. rootView is the root in every case.
 */
package app.ui.binding;

import android.view.View;

import org.cyberix.android.designapi.CyberixListItem;

import androidx.viewbinding.ViewBinding;

public final class ListItemPairBinding implements ViewBinding {
    public final int variant;

    public final CyberixListItem rootView;

    public final CyberixListItem secondItem;

    /** The row itself, under the name the hub list reads. */
    public final CyberixListItem listItem;

    /** The row itself, under the name the option rows read. */
    public final CyberixListItem firstItem;

    /**
     * The variant is stored as given and never range-checked, so any int is accepted.
     */
    public ListItemPairBinding(CyberixListItem rootView, CyberixListItem secondItem, int i) {
        this.variant = i;
        this.rootView = rootView;
        this.secondItem = secondItem;
        this.listItem = rootView;
        this.firstItem = rootView;
    }

    @Override
    public View getRoot() {
        // Every case, default included, returns rootView, so a variant outside 0 to 12 still
        // yields the root. A new case matters only if it returns something else.
        switch (this.variant) {
            default: {
                return this.rootView;
            }
            case 12: {
                return this.rootView;
            }
            case 11: {
                return this.rootView;
            }
            case 10: {
                return this.rootView;
            }
            case 9: {
                return this.rootView;
            }
            case 8: {
                return this.rootView;
            }
            case 7: {
                return this.rootView;
            }
            case 6: {
                return this.rootView;
            }
            case 5: {
                return this.rootView;
            }
            case 4: {
                return this.rootView;
            }
            case 3: {
                return this.rootView;
            }
            case 2: {
                return this.rootView;
            }
            case 1: {
                return this.rootView;
            }
            case 0:
        }
        return this.rootView;
    }

    /** Binds a layout whose root is the list item itself (the house card's controller rows). */
    public static ListItemPairBinding bind(View view) {
        CyberixListItem item = (CyberixListItem) view;
        return new ListItemPairBinding(item, item, 0);
    }
}
