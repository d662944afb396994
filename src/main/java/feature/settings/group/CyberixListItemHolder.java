/*
 * Recycler view holder whose item view is an CyberixListItem, kept typed in item for binding.
 */
package feature.settings.group;

import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;

public final class CyberixListItemHolder extends BaseViewHolder {
    public final CyberixListItem item;

    public CyberixListItemHolder(CyberixListItem item) {
        super(item);
        this.item = item;
    }
}
