/*
 * Holds one market button; its left icon view is wrapped in an IconTarget for the adapter's Glide
 * loads, and its tint is cleared so loaded icons keep their own colours.
 */
package app.scripts.templates

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ItemMarketButtonBinding

class MarketLinkHolder(
    val binding: ItemMarketButtonBinding,
    val onMarketLinkClick: (String) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    val iconTarget: IconTarget

    init {
        val icon = binding.marketButton.findViewById<ImageView>(R.id.button_icon_left)
        iconTarget = IconTarget(this, icon)
        icon.imageTintList = null
    }
}
