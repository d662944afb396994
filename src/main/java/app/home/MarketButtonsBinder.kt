/*
 * Fills the group creation screen's marketplace section (MarketFragment) from the market-button
 * stories: the section shows once stories are loaded, with one store item a market button of the
 * stories' pages; a tap reports the store and opens its link (DispatchConsumer kind 1), as the home
 * screen's and the buy-device sheet's market sections do. Other statuses leave the section as it is.
 */
package app.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resource.Resource
import app.ui.events.DispatchConsumer
import org.cyberix.android.app.smart_home_services.R
import stories.MarketItemView
import stories.Story

class MarketButtonsBinder(private val section: LinearLayout, private val fragment: MarketFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val resource = value as Resource<*>? ?: return
        if (!resource.isSuccess()) return
        val container = section.findViewById<LinearLayout>(R.id.market_container)
        section.findViewById<TextView>(R.id.market_title).setText(R.string.marketplace_section_title)
        container.removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val stories = resource.data as List<Story>? ?: emptyList()
        stories.flatMap { it.pages }.flatMap { it.banners }.forEach { banner ->
            val item = MarketItemView(fragment.requireContext(), banner)
            item.setOnClickListener { DispatchConsumer(1, fragment).accept(banner) }
            container.addView(item)
        }
        section.visibility = if (container.childCount > 0) View.VISIBLE else View.GONE
    }
}
