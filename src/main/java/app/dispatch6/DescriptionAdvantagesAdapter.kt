/*
 * Lists a tariff's advantages, one row each, with an icon tinted by iconColor beside the advantage
 * text. Every row shares the same iconUrl, so either all rows load it through Glide or all rows
 * show the built-in check mark.
 */
package app.dispatch6

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Advantages

class DescriptionAdvantagesAdapter(
  private val iconColor: Int,
  private val iconUrl: String,
  private val advantages: List<Advantages.InDescription>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int =
    advantages.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // This cast relies on onCreateViewHolder always creating a TariffAdvantageHolder.
    val binding = (holder as TariffAdvantageHolder).binding
    val item = advantages[position]

    // without an icon url the default check mark is shown
    if (iconUrl.isEmpty()) {
      binding.icon.setImageResource(R.drawable.ic_symbol_check)
    } else {
      Glide.with(binding.root.context)
        .load(iconUrl)
        .fitCenter()
        .dontAnimate()
        .into(binding.icon)
    }

    // The tint stays on the ImageView, so it also covers an image that Glide delivers later.
    binding.icon.setColorFilter(iconColor)
    binding.label.text = item.text
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    TariffAdvantageHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.item_tariff_advantage, parent, false)
    )
}
