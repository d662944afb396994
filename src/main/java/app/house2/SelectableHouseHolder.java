/*
 * Row holder for a house list item that keeps the action dispatcher for later use. It also finds
 * the houseItem view and makes it non-clickable, so that child view does not consume taps itself.
 */
package app.house2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import house.HouseItemListener;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class SelectableHouseHolder extends RecyclerView.ViewHolder {
    public final HouseItemListener callbacks;
    public final CyberixListItem houseItem;

    public SelectableHouseHolder(View view, HouseItemListener actionDispatcher) {
        super(view);
        this.callbacks = actionDispatcher;
        this.houseItem = (CyberixListItem) view.findViewById(R.id.houseItem);
        this.houseItem.setClickable(false);
    }
}
