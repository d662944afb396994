/*
 * The time zone list of TimezonePickerFragment (the zone-picker role of the merged
 * MultiItemAdapter, variant 14). zones is the full list that filter reads, shown the filtered list
 * that rows are counted and bound from. A row shows the zone's label with its offset as hint and
 * a globe icon; a tap hands the zone to onSelect.
 */
package app.house2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.hub.models.TimezoneOption
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import java.util.Locale

class TimezoneAdapter(private val onSelect: (TimezoneOption) -> Unit) : RecyclerView.Adapter<TimezoneAdapter.ZoneHolder>() {

    class ZoneHolder(val item: CyberixListItem) : RecyclerView.ViewHolder(item)

    private var zones: List<ZoneItem> = emptyList()
    private var shown: List<ZoneItem> = emptyList()
    private var query = ""

    // Replaces the full list and shows it through the current query.
    fun setZones(options: List<TimezoneOption>) {
        zones = options.map { ZoneItem(it) }
        filter(query)
    }

    // The query is trimmed and lowercased; a blank query keeps every zone, else a zone stays when
    // its label contains the query. Each call filters the full list, never the previous result.
    fun filter(text: String) {
        query = text
        val sanitizedQuery = text.trim().lowercase(Locale.getDefault())
        shown = zones.filter { sanitizedQuery.isEmpty() || it.zone.label.lowercase(Locale.getDefault()).contains(sanitizedQuery) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timezone_picker, parent, false)
        return ZoneHolder(view as CyberixListItem)
    }

    override fun onBindViewHolder(holder: ZoneHolder, position: Int) {
        val item = shown[position]
        holder.item.apply {
            setHeader(ListItemHeader(item.zone.label))
            setHint(context.getString(R.string.timezone_offset, item.zone.time))
            AppHelper.setLeadingIconRes(this, R.drawable.ic_map_geo_planet_earth)
            AppHelper.setLeadingIconTint(this, R.color.icon_secondary)
            setOnClickListener { onSelect(item.zone) }
        }
    }
}
