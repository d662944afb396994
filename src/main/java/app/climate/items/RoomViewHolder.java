/*
 * Holds one room row: its title view and a nested RecyclerView of devices with its own
 * DeviceAdapter, which receives the callback as its DeviceActionListener.
 */
package app.climate.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import org.cyberix.android.app.smart_home_services.R;

public final class RoomViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final DeviceAdapter adapter;


    public RoomViewHolder(View itemView, ClimateItemsAdapterCallback callback) {
        super(itemView);
        RecyclerView devices = itemView.findViewById(R.id.roomDevices);
        // no change animations for the device list
        ((SimpleItemAnimator) devices.getItemAnimator()).setSupportsChangeAnimations(false);
        this.title = itemView.findViewById(R.id.roomTitle);
        itemView.getContext();

        // The device list gets its LinearLayoutManager before the adapter is attached on the next
        // lines.
        devices.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        this.adapter = new DeviceAdapter(callback);
        devices.setAdapter(this.adapter);
    }
}
