/*
 * View binding of layout_cyberix_search_bar: the root row, the back button, the clear button and
 * the search field; variant tells the layouts apart, as in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixIconButton;

public final class LayoutCyberixSearchBarBinding {
    public final LinearLayout root;
    public final CyberixIconButton backButton;
    public final ImageButton clearButton;
    public final EditText searchField;
    public final int variant;

    public LayoutCyberixSearchBarBinding(LinearLayout root, CyberixIconButton backButton, ImageButton clearButton,
            EditText searchField, int variant) {
        this.root = root;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.searchField = searchField;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /** The clear button and the field, as the input watcher reads them. */
    public ImageButton getThird() {
        return clearButton;
    }

    public EditText getFourth() {
        return searchField;
    }
}
