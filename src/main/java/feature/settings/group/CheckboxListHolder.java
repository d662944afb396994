/*
 * View holder for a list row that turns clickability of the row's checkboxes and its secondary
 * layout on or off together. It walks the child views of the row's CyberixListItem and keeps only
 * CyberixCheckbox instances through CheckboxFilter. The same clickable flag is then applied to each
 * of them and to the secondary layout.
 */
package feature.settings.group;

import android.view.View;

import app.ir.manual.UiCallback;

import app.ui.binding.ListRowBinding;

import flow.ClickAdapter;

import org.cyberix.android.designapi.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;

import sequences.ChildViewSequence;
import lazy.FilterIterator;
import lazy.FilterSequence;

public final class CheckboxListHolder extends BaseViewHolder {
    public final ListRowBinding binding;

    public CheckboxListHolder(ListRowBinding listRowBinding) {
        super(listRowBinding.root);
        this.binding = listRowBinding;
    }

    /** Enables or disables the item's checkboxes and the click handler of its secondary layout. */
    public final void setItemsClickable(boolean clickable) {
        ListRowBinding listRowBinding = this.binding;
        CyberixListItem cyberixListItem = listRowBinding.item;
        View view = listRowBinding.secondaryLayout;
        ChildViewSequence source = new ChildViewSequence(1, cyberixListItem);
        FilterSequence filtered = new FilterSequence(source, true, CheckboxFilter.INSTANCE);
        FilterIterator it = new FilterIterator(filtered);
        while (it.hasNext()) {
            CyberixCheckbox cyberixCheckbox = (CyberixCheckbox) it.next();
            cyberixCheckbox.setClickable(clickable);
        }
        // A listener is built only when enabling; disabling clears the listener instead of leaving
        // the old one attached.
        UiCallback uiCallback = clickable ? new UiCallback(8, this) : null;
        view.setOnClickListener(uiCallback != null ? new ClickAdapter(12, uiCallback) : null);
        // setClickable runs after setOnClickListener because attaching a listener makes a view
        // clickable; setting it last keeps the requested flag.
        view.setClickable(clickable);
    }
}
