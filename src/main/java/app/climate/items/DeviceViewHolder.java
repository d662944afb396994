/*
 * Holds one climate sensor row of layout_climate_service_item: the list item with its header and
 * hint texts, the value text, the alarm/status icon and the background view that DeviceAdapter
 * colours. The header and hint colours are captured before any binding as the online colours;
 * offline rows use normalTextColor for both.
 */
package app.climate.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final DeviceActionListener listener;
    public final CyberixListItem listItem;
    public final TextView title;
    public final TextView subtitle;
    public final TextView value;
    public final View bg;
    public final CyberixIconButton scanStatusIcon;
    public final int activeTitleColor;
    public final int activeSubtitleColor;
    public final int normalTextColor;
    /**
     * The entry the row currently shows; DeviceAdapter sets it on each bind.
     */
    public SectionItem.InnerItem item;

    public DeviceViewHolder(View itemView, DeviceActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.bg = itemView.findViewById(R.id.bg);
        this.listItem = itemView.findViewById(R.id.listItem);
        this.title = listItem.findViewById(R.id.header);
        this.subtitle = listItem.findViewById(R.id.hint);
        this.value = itemView.findViewById(R.id.value);
        this.scanStatusIcon = itemView.findViewById(R.id.scanStatusIcon);
        this.activeTitleColor = title.getCurrentTextColor();
        this.activeSubtitleColor = subtitle.getCurrentTextColor();
        this.normalTextColor = itemView.getContext().getColor(R.color.text_disabled);
    }
}
