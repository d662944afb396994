/*
 * The climate list: one RoomViewHolder per comfort section, titled with the section's location
 * (or "without room" when the section has no location) and listing its inner items through the
 * room's DeviceAdapter. ClimateItemsFragment replaces items from comfortData and patches single
 * sections in place from server events, then refreshes that row.
 */
package app.climate.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class ClimateItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ClimateItemsAdapterCallback callback;
    /**
     * Null until the first comfort data arrives; the fragment skips events while it is null.
     */
    public List<SectionItem> items;

    public ClimateItemsAdapter(ClimateItemsAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomViewHolder room = (RoomViewHolder) holder;
        SectionItem section = items.get(position);
        // Items that belong to no room are titled with the without_group string.
        room.title.setText(section.getLocation().isEmpty()
                ? room.itemView.getContext().getString(R.string.without_group) : section.getLocationTitle());
        room.adapter.items = section.getInnerItems();
        room.adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_climate_service_room, parent, false), callback);
    }

    /**
     * True when any shown sensor is drawn as a problem by DeviceAdapter: offline, below its lower
     * or above its upper limit, or a SMOKE, GAS or LEAK sensor whose alarm value is not "false".
     */
    public boolean hasSensorProblem() {
        if (items == null) {
            return false;
        }
        for (SectionItem section : items) {
            for (SectionItem.InnerItem item : section.getInnerItems()) {
                String kind = item.getKind();
                boolean alarmKind = kind.equals("SMOKE") || kind.equals("GAS") || kind.equals("LEAK");
                if (!item.isOnline()
                        || item.getMinCriticalState() == SectionItem.InnerItem.ECriticalState.LESS
                        || item.getMaxCriticalState() == SectionItem.InnerItem.ECriticalState.MORE
                        || alarmKind && !item.getValue().equals("false")) {
                    return true;
                }
            }
        }
        return false;
    }
}
