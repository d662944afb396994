/*
 * Compares an old and a new list for DiffUtil.Callback. Each element is cast to IDiffItem, so
 * both lists must hold only IDiffItem values or a ClassCastException follows. Position arguments
 * index the old list first and the new list second; g reports the old size and f the new.
 */
package app.form.state;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import org.cyberix.android.iotapi.entity.IDiffItem;

public final class DiffItemCallback extends DiffUtil.Callback {
    public final List oldItems;
    public final List newItems;

    public DiffItemCallback(ArrayList oldItems, List newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    // Whether the old and new items have the same contents
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return ((IDiffItem)oldItems.get(oldItemPosition)).areContentsTheSame((IDiffItem)newItems.get(newItemPosition));
    }

    // Whether the old and new items are the same item
    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((IDiffItem)oldItems.get(oldItemPosition)).areItemsTheSame((IDiffItem)newItems.get(newItemPosition));
    }

    // Size of the new list
    @Override
    public final int getNewListSize() {
        return this.newItems.size();
    }

    // Size of the old list
    @Override
    public final int getOldListSize() {
        return this.oldItems.size();
    }
}
