/*
 * The tariff cards of the tariffs list: badges, gradient card, price, duration, description,
 * advantages and camera count, with a button that hands the tariff to onTariffClick. When the
 * list is opened to change a subscription's tariff (choiceMode), the button reads "choice"
 * instead of "connect". TariffsLoadObserver fills items.
 */
package app.dispatch6

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.TariffTexts.formatCameraTariff
import app.payment.TariffTexts.formatTariffDuration
import app.payment.TariffTexts.formatTariffPrice
import app.util2.setGradientText
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffItemBinding
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit
import views.ViewUtils

class TariffsAdapter(
    private val onTariffClick: (Tariff) -> Unit,
    private val choiceMode: Boolean,
) : RecyclerView.Adapter<MarketButtonHolder>() {

    var items: List<Tariff> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketButtonHolder =
        MarketButtonHolder(LayoutTariffItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MarketButtonHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        val itemView = holder.itemView
        // Each badge is styled only when the tariff's style has a badge of that type: gradient
        // text and an 8-radius gradient background; a badge the style lacks is hidden.
        binding.badge.isVisible = item.style?.findBadge(BadgeType.TARIFF_NAME_BADGE) != null
        binding.durationBadge.isVisible = item.style?.findBadge(BadgeType.DURATION_BADGE) != null
        item.style?.findBadge(BadgeType.TARIFF_NAME_BADGE)?.let { badge ->
            binding.badge.binding.title.setGradientText(badge.title, badge.titleColorStart, badge.titleColorEnd)
            CyberixTariffButton.setGradientBackground(binding.badge, badge.backgroundColorStart, badge.backgroundColorEnd, 8, true)
        }
        item.style?.findBadge(BadgeType.DURATION_BADGE)?.let { badge ->
            binding.durationBadge.binding.title.setGradientText(badge.title, badge.titleColorStart, badge.titleColorEnd)
            CyberixTariffButton.setGradientBackground(binding.durationBadge, badge.backgroundColorStart, badge.backgroundColorEnd, 8, true)
        }
        val root = binding.root
        // The card is a gradient between the tariff's two colours with radius 16; the button text
        // uses the same two colours.
        ViewUtils.applyGradientBackground(root, item.backgroundColorStartColor, item.backgroundColorEndColor, 16, true, null, 0)
        val res = root.resources
        binding.price.setText(formatTariffPrice(res, item))
        val price = item.firstPrice
        // A duration is shown only for a first price whose unit is not ENDLESS, and not for a demo.
        if (price != null && price.durationUnit != TariffDurationUnit.ENDLESS && !item.isDemo) {
            binding.duration.setText(formatTariffDuration(res, price, true))
        } else {
            binding.duration.setText("")
        }
        binding.description.text = item.description
        binding.advantages.adapter = AdvantagesAdapter(item.advantages?.inList ?: emptyList())
        binding.advantages.layoutManager = LinearLayoutManager(itemView.context)
        if (binding.advantages.itemDecorationCount == 0) {
            binding.advantages.addItemDecoration(SpacingItemDecoration(16, 0))
        }
        // A tariff without camera slots is shown with a count of 0.
        binding.availableCameras.text = formatCameraTariff(item.cameraSlots?.totalCount ?: 0, res)
        val buttonText = res.getString(if (choiceMode) R.string.string_choice else R.string.to_connect_string2)
        binding.connectTariffButton.setGradientText(buttonText, item.backgroundColorStartColor, item.backgroundColorEndColor)
        binding.connectTariffButton.setOnClickListener { onTariffClick(item) }
    }
}
