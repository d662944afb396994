/*
 * Row holder for a house list item that attaches one click listener to the whole row view. The
 * listener is a DeviceActionClickListener with kind 24, bound to this holder and the given
 * dispatcher.
 */
package app.house2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import house.HouseItemListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionClickListener;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class HouseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not final and starts null, so code reading it must allow for an unset value.
     */
    public HouseRow clickListener;
    public final CyberixListItem houseItem;

    public HouseViewHolder(View view, HouseItemListener actionDispatcher) {
        super(view);
        this.houseItem = (CyberixListItem) view.findViewById(R.id.houseItem);
        view.setOnClickListener(new DeviceActionClickListener(this, 24, actionDispatcher));
    }
}
