/*
 * Holds a list row whose root view is the ShadowLayout taken from a SubscriptionItemBinding, and
 * offers a static helper that shows a tariff button and paints its title and background with a
 * badge's start and end gradient colours.
 */
package app.dispatch6

import android.content.Context
import android.view.View
import app.ui.binding.SubscriptionItemBinding
import app.util2.SharedHelpers
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.Badge
import app.recycler.BaseViewHolder

class BadgeViewHolder(val binding: SubscriptionItemBinding) :
    BaseViewHolder(binding.adapterHolder as ShadowLayout) {

    fun getItemContext(): Context {
        return itemView.context
    }

    companion object {

        @JvmStatic
        fun bindBadge(badge: Badge, cyberixTariffButton: CyberixTariffButton, backgroundStyle: Int) {
            cyberixTariffButton.visibility = View.VISIBLE

            val title = badge.title
            val titleColorStart = badge.titleColorStart
            val titleColorEnd = badge.titleColorEnd
            SharedHelpers.setGradientText(cyberixTariffButton.binding.title, title, titleColorStart, titleColorEnd)
            CyberixTariffButton.setGradientBackground(
                cyberixTariffButton,
                badge.backgroundColorStart,
                badge.backgroundColorEnd,
                backgroundStyle,
                false
            )
        }
    }
}
