/*
 * Shows a tariff's advantages as rows, each with a title and an optional addition line built from
 * a hand-assembled binding.
 */
package app.dispatch6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.InfoRowBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Advantages

class AdvantagesAdapter(
    val advantages: List<Advantages.AdvantageItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return advantages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns PaymentItemHolder.
        val binding = (holder as PaymentItemHolder).binding
        // Binds nothing when the position falls outside the list.
        if (advantages.isNotEmpty() && position < advantages.size) {
            val adv = advantages[position]
            val title = binding.rowTitle
            val description = binding.rowValue
            title.text = adv.advantageName
            // A null or blank addition clears and hides the addition view.
            description.text = null
            description.visibility = View.GONE
            adv.shortDescription?.let {
                if (!it.isBlank()) {
                    description.text = adv.shortDescription
                    description.visibility = View.VISIBLE
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_tariff_advantages_item, parent, false)
        // missingId moves forward before each lookup, so the exception names the first view not
        // found.
        var missingId = R.id.addition
        val addition = ViewBindings.findChildViewById<TextView>(view, R.id.addition)
        if (addition != null) {
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
            if (title != null) {
                val binding = InfoRowBinding(view as LinearLayout, title, addition, 4)
                return PaymentItemHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
