/*
 * Binds SectionItem.InnerItem sensor entries to rows of layout_climate_service_item inside a
 * room's RecyclerView. onCreateViewHolder inflates a row and wraps it in a DeviceViewHolder that receives the
 * shared listener. onBindViewHolder then resets the reused holder and fills its header, value text, hint, colors,
 * status icon and background from the item. The result depends on a fixed order of tests: online
 * state first, then the lower and upper critical states, then the alarm state of SMOKE, GAS and
 * LEAK entries. The public items list is replaced from outside and may be null, which both the
 * count and the binder treat as empty.
 */
package app.climate.items;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

import util.StringFormatter;
import app.ui.widgets.ListItemHeader;

public final class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to every holder built in x, so one listener serves all rows of this adapter.
     */
    public final DeviceActionListener listener;
    /**
     * Replaced wholesale by the owner; a null value is read as an empty list, giving a count of
     * zero.
     */
    public List<SectionItem.InnerItem> items = new ArrayList<>();

    public DeviceAdapter(DeviceActionListener listener) {
        this.listener = listener;
    }


    /**
     * Reports the row count, treating a null list as zero rows.
     */
    @Override
    public final int getItemCount() {
        return this.items == null ? 0 : items.size();
    }

    /**
     * Fills one reused row; the cast assumes every holder was created by x, and the null guard on
     * items mirrors the count.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder vh = (DeviceViewHolder) holder;
        List<SectionItem.InnerItem> items = this.items == null ? new ArrayList<>() : this.items;

        SectionItem.InnerItem item = items.get(position);
        View itemView = vh.itemView;
        int color = vh.normalTextColor;
        TextView title = vh.title;
        final View bg = vh.bg;
        CyberixIconButton scanStatusIcon = vh.scanStatusIcon;


        // The holder keeps a reference to the entry it currently shows.
        vh.item = item;
        vh.listItem.setHeader(new ListItemHeader(item.getTitle()));

        // Online rows use the active title and subtitle colors; offline rows use normalTextColor
        // for both.
        if (item.isOnline()) {
            title.setTextColor(vh.activeTitleColor);
            vh.subtitle.setTextColor(vh.activeSubtitleColor);
        } else {
            title.setTextColor(color);
            vh.subtitle.setTextColor(color);
        }
        // These resets undo whatever an earlier binding left on the reused holder: no hint, value
        // visible and in the success color; later branches override them only where needed.
        vh.listItem.setHint(null);
        vh.value.setVisibility(View.VISIBLE);
        vh.value.setTextColor(itemView.getContext().getColor(R.color.text_success));
        if (item.isOnline()) {
            // The status icon is hidden for online rows, and only the SMOKE, GAS and LEAK branches
            // show it again.
            scanStatusIcon.setVisibility(View.GONE);
            String v = item.getValue();

            String kind = item.getKind();
            // A unit is shrunk only when kind and unit match; for example, kind CO2 with "415 ppm"
            // gives indexOf('p') of 4, so "ppm" (indices 4 to 7) is drawn at 0.7 size. The span
            // starts at the first 'p' anywhere in the string.
            if ((kind.equals("CO2") && v.contains("ppm"))
                    || (kind.equals("VOC") && v.contains("ppb"))) {
                // the unit part, starting at 'p', is drawn smaller
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                SpannableStringBuilder sb = new SpannableStringBuilder(v);
                sb.setSpan(sizeSpan, v.indexOf('p'), v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.value.setText(sb);
            } else if (kind.equals("TEMPERATURE")) {
                // Normalizes temperature text to end in °C with no leading plus: "+21.5" becomes
                // "21.5°C", "22°" becomes "22°C", "23°C" is left as is and "-3" becomes "-3°C".
                if (v.startsWith("+")) {
                    v = v.substring(1);
                }
                if (!v.endsWith("\u00b0C")) {
                    if (v.endsWith("\u00b0")) {
                        v += "C";
                    } else {
                        v += "\u00b0C";
                    }
                }
                vh.value.setText(v);
            } else {
                vh.value.setText(v);
            }
            {
                // The critical-state tests run in priority order, and each matching branch
                // returns, so the alarm handling below is skipped. A lower state of LESS wins even
                // when the upper state is MORE, so such an item gets the low hint, critical text
                // color and red background.
                if (item.getMinCriticalState() == SectionItem.InnerItem.ECriticalState.LESS) {
                    int hint;
                    switch (kind) {
                        case "CO2":
                            hint = R.string.low_co2;
                            break;
                        case "TEMPERATURE":
                            hint = R.string.climate_status_cold;
                            break;
                        case "HUMIDITY":
                            hint = R.string.climate_status_low1;
                            break;
                        case "VOC":
                            hint = R.string.low_loc;
                            break;

                        default:
                            hint = 0;
                            break;
                    }
                    vh.listItem.setHint(hint == 0 ? null : itemView.getContext().getString(hint));

                    vh.value.setTextColor(itemView.getContext().getColor(R.color.text_critical));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_red);
                    return;
                } else if (item.getMaxCriticalState() == SectionItem.InnerItem.ECriticalState.MORE) {
                    int hint;
                    switch (kind) {
                        case "CO2":
                            hint = R.string.high_co2;
                            break;
                        case "TEMPERATURE":
                            hint = R.string.climate_status_hot;
                            break;
                        case "HUMIDITY":
                            hint = R.string.climate_status_high1;
                            break;
                        case "VOC":
                            hint = R.string.voc_high;
                            break;

                        default:
                            hint = 0;
                            break;
                    }
                    vh.listItem.setHint(hint == 0 ? null : itemView.getContext().getString(hint));
                    vh.value.setTextColor(itemView.getContext().getColor(R.color.text_critical));

                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_red);
                    return;
                } else if (item.getMaxCriticalState() == SectionItem.InnerItem.ECriticalState.NORMAL || item.getMinCriticalState() == SectionItem.InnerItem.ECriticalState.NORMAL) {
                    int hint;
                    switch (kind) {
                        case "CO2":
                            hint = R.string.normal_co2;
                            break;
                        case "TEMPERATURE":
                            hint = R.string.normal_temperature;
                            break;
                        case "HUMIDITY":
                            hint = R.string.normal_humidity;
                            break;
                        case "VOC":
                            hint = R.string.normal_loc;
                            break;

                        default:
                            hint = 0;
                            break;
                    }
                    vh.listItem.setHint(hint == 0 ? null : itemView.getContext().getString(hint));
                    vh.value.setTextColor(itemView.getContext().getColor(R.color.text_success));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                    return;
                }
                // Temperature and humidity items with no thresholds at all (both states NONE) get
                // no hint and a green background; every other combination falls through to the
                // kind-specific handling below.
                if ((item.getKind().equals("TEMPERATURE") || item.getKind().equals("HUMIDITY"))
                        && item.getMaxCriticalState() == SectionItem.InnerItem.ECriticalState.NONE && item.getMinCriticalState() == SectionItem.InnerItem.ECriticalState.NONE) {
                    scanStatusIcon.setVisibility(View.GONE);
                    vh.listItem.setHint(null);
                    vh.value.setTextColor(itemView.getContext().getColor(R.color.text_success));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                    return;
                }

            }
            // SMOKE, GAS and LEAK entries show an icon instead of a value; the icon is picked by
            // kind, and the hint, icon color and background come from the alarm value (getValue).
            if (item.getKind().equals("SMOKE")) {

                vh.value.setVisibility(View.GONE);

                scanStatusIcon.setVisibility(View.VISIBLE);
                switch (item.getKind()) {
                    case "SMOKE": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_smoke);
                        break;
                    }
                    case "GAS": {
                        scanStatusIcon.setIconResource(R.drawable.ic_device_kind_gas);
                        break;
                    }
                    case "FIRE": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_smoke);
                        break;
                    }
                    case "LEAK": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_droplet);
                        break;
                    }
                    default:
                }
                // Only the exact string "false" counts as no alarm; any other alarm state, such as
                // "true", gives the warning hint, red background and critical icon color.
                if (item.getValue().equals("false")) {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.regular_smoke));
                    scanStatusIcon.setIconColorStateListResource(R.color.icon_success);
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                } else {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.warning_smoke2));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_red);

                    scanStatusIcon.setIconColorStateListResource(R.color.icon_critical);
                }
            } else if (item.getKind().equals("GAS")) {

                vh.value.setVisibility(View.GONE);

                scanStatusIcon.setVisibility(View.VISIBLE);
                switch (item.getKind()) {
                    case "SMOKE": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_smoke);
                        break;
                    }
                    case "GAS": {
                        scanStatusIcon.setIconResource(R.drawable.ic_device_kind_gas);
                        break;
                    }
                    case "FIRE": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_smoke);
                        break;
                    }
                    case "LEAK": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_droplet);
                        break;
                    }
                    default:
                }
                if (item.getValue().equals("false")) {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.regular_gas));
                    scanStatusIcon.setIconColorStateListResource(R.color.icon_success);
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                } else {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.warning_gas2));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_red);

                    scanStatusIcon.setIconColorStateListResource(R.color.icon_critical);
                }

            } else if (item.getKind().equals("LEAK")) {

                vh.value.setVisibility(View.GONE);

                scanStatusIcon.setVisibility(View.VISIBLE);
                switch (item.getKind()) {
                    case "SMOKE":
                    case "FIRE":
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_smoke);
                        break;
                    case "GAS": {
                        scanStatusIcon.setIconResource(R.drawable.ic_device_kind_gas);
                        break;
                    }
                    case "LEAK": {
                        scanStatusIcon.setIconResource(R.drawable.ic_weather_droplet);
                        break;
                    }
                    default:
                }
                if (item.getValue().equals("false")) {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.climate_no_leak));
                    scanStatusIcon.setIconColorStateListResource(R.color.icon_success);
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                } else {
                    vh.listItem.setHint(itemView.getContext().getString(R.string.warning_leak2));
                    bg.setBackgroundResource(R.drawable.bg_climate_substrate_red);

                    scanStatusIcon.setIconColorStateListResource(R.color.icon_critical);
                }
            } else {
                // Any other online kind that reaches here gets a green background with the value
                // and hint hidden; the status icon stays hidden from the earlier reset.
                bg.setBackgroundResource(R.drawable.bg_climate_substrate_green);
                scanStatusIcon.setIconColorStateListResource(R.color.icon_success);
                vh.listItem.setHint(null);
                vh.value.setVisibility(View.GONE);
            }


        } else {
            // Offline rows get a grey background and a cross-mark icon in the secondary color. The
            // hint is no_power when power is lost or the battery is discharged, and status_offline
            // only when neither holds; for example, power present but battery discharged still
            // shows no_power.
            bg.setBackgroundResource(R.drawable.bg_climate_substrate_grey);
            int text = R.string.no_power;
            if (!(item.isShutdown()) && !(item.isBatteryDischarged())) {
                text = R.string.status_offline;
            }
            vh.listItem.setHint(itemView.getContext().getString(text));
            scanStatusIcon.setVisibility(View.VISIBLE);
            scanStatusIcon.setIconResource(R.drawable.ic_symbol_circle_xmark);
            scanStatusIcon.setIconColorStateListResource(R.color.icon_secondary);
            // The value view stays visible from the reset but with empty text, so no reading from
            // an earlier binding remains on screen.
            vh.value.setText("");
        }
    }

    /**
     * Inflates one row for parent and wraps it in a DeviceViewHolder together with the listener,
     * so all rows share one layout and one listener.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = StringFormatter.inflate(parent, R.layout.layout_climate_service_item, parent, false);
        return new DeviceViewHolder(v, listener);
    }
}
