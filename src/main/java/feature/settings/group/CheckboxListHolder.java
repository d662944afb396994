/*
 * View holder for a list row that turns clickability of the row's checkboxes and its secondary
 * layout on or off together. It walks the child views of the row's CyberixListItem and keeps only
 * CyberixCheckbox instances through CheckboxFilter. The same clickable flag is then applied to each
 * of them and to the secondary layout.
 */
package feature.settings.group;

import android.view.View;

import androidx.core.view.ViewGroupKt;

import app.ui.binding.ListRowBinding;

import kotlin.sequences.Sequence;

import org.cyberix.android.designapi.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;

import lazy.FilterIterator;
import lazy.FilterSequence;

public final class CheckboxListHolder extends BaseViewHolder {
    public final ListRowBinding binding;

    public CheckboxListHolder(ListRowBinding listRowBinding) {
        super(listRowBinding.getRoot());
        this.binding = listRowBinding;
    }

    /** Enables or disables the item's checkboxes and the click handler of its secondary layout. */
    public final void setItemsClickable(boolean clickable) {
        ListRowBinding listRowBinding = this.binding;
        CyberixListItem cyberixListItem = listRowBinding.getItem();
        View view = listRowBinding.viewPreview;
        Sequence source = ViewGroupKt.getDescendants(cyberixListItem);
        FilterSequence filtered = new FilterSequence(source, true, CheckboxFilter.INSTANCE);
        FilterIterator it = new FilterIterator(filtered);
        while (it.hasNext()) {
            CyberixCheckbox cyberixCheckbox = (CyberixCheckbox) it.next();
            cyberixCheckbox.setClickable(clickable);
        }
        // A listener is built only when enabling; disabling clears the listener instead of leaving
        // the old one attached. A tap on the row works as a tap on its checkbox.
        view.setOnClickListener(clickable ? v -> clickCheckbox(cyberixListItem) : null);
        // setClickable runs after setOnClickListener because attaching a listener makes a view
        // clickable; setting it last keeps the requested flag.
        view.setClickable(clickable);
    }

    /** Taps the row's checkbox, so its change listener records the device as a direct tap would. */
    private static void clickCheckbox(CyberixListItem item) {
        FilterIterator it = new FilterIterator(new FilterSequence(ViewGroupKt.getDescendants(item), true, CheckboxFilter.INSTANCE));
        if (it.hasNext()) {
            ((CyberixCheckbox) it.next()).performClick();
        }
    }
}
