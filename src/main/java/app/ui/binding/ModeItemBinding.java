/*
 * Binds the mode item layout, whose whole content is a single list item view. The factory inflates
 * it and returns a binding in which that one view fills both fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

import androidx.viewbinding.ViewBinding;

public final class ModeItemBinding implements ViewBinding {
    /**
     * Only recorded: every branch of getRoot returns rootView, so the value never changes the
     * result. The factory always sets 4.
     */
    public final int variant;

    public final CyberixListItem rootView;

    public final CyberixListItem secondItem;

    /**
     * rootView and secondItem may be the same object, and inflateModeItem passes the inflated view
     * for both.
     */
    public ModeItemBinding(CyberixListItem rootView, CyberixListItem secondItem, int i) {
        this.variant = i;
        this.rootView = rootView;
        this.secondItem = secondItem;
    }

    /** Binds an included mode row, whose root is the list item itself. */
    public static ModeItemBinding bind(View rootView) {
        CyberixListItem item = (CyberixListItem) rootView;
        return new ModeItemBinding(item, item, 4);
    }

    public static ModeItemBinding inflateModeItem(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.layout_mode_item, parent, false);
        // A null inflate result raises NullPointerException with the message rootView instead of
        // building a binding.
        if (inflate != null) {
            // The cast requires the layout's top element to be the list item type.
            CyberixListItem item = (CyberixListItem) inflate;
            return new ModeItemBinding(item, item, 4);
        }
        NullPointerException nullPointerException = new NullPointerException("rootView");
        throw nullPointerException;
    }

    @Override
    public CyberixListItem getRoot() {
        switch (this.variant) {
            default: {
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
}
