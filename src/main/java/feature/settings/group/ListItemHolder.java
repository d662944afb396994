/*
 * View holder for an CyberixListItem row that keeps a MultiItemAdapter reference as presenter next
 * to the typed item view.
 */
package feature.settings.group;

import app.dispatch6.MultiItemAdapter;

import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;

public final class ListItemHolder extends BaseViewHolder {
    public final CyberixListItem item;
    public final MultiItemAdapter presenter;

    public ListItemHolder(MultiItemAdapter multiItemAdapter, CyberixListItem cyberixListItem) {
        super(cyberixListItem);
        this.presenter = multiItemAdapter;
        this.item = cyberixListItem;
    }
}
