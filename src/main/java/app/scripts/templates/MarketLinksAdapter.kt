/*
 * Lists purchase links for a device class as buttons, each showing the market name and, when an
 * icon reference is given, an icon loaded with Glide.
 */
package app.scripts.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import actions.ClickDispatcher
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import logging.Logger
import org.cyberix.android.app.smart_home_services.databinding.ItemMarketButtonBinding
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls

class MarketLinksAdapter(
    val onMarketClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mutable backing list filled by the owning fragment, which must call a notify method after
     * changing it.
     */
    val markets = ArrayList<DeviceMarketUrls.MarketsInfo>()

    override fun getItemCount(): Int {
        return markets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MarketLinkHolder(
            ItemMarketButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onMarketClick,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MarketLinkHolder
        val itemData = markets[position]
        val iconTarget = holder.iconTarget
        val view = holder.itemView

        Logger.debug("${itemData.name}: ${itemData.marketUrl}")

        with(holder.binding.marketButton) {
            setText(itemData.name)
            // Clicks go through ClickDispatcher with the holder and this row's market entry.
            setOnClickListener(ClickDispatcher(holder, 17, itemData))

            // A blank reference cancels any load still aimed at the recycled target and removes
            // the icon, so a previous row's image cannot show here.
            if (itemData.iconRef.isBlank()) {
                Glide.with(view).clear(iconTarget)
                setButtonIconLeft(null)
            } else {
                Glide
                    .with(view)
                    .load(itemData.iconRef)
                    .into(iconTarget)
            }
        }
    }
}
