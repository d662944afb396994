/*
 * The script icon picker grid of ScriptIconFragment: one square icon per IconItem, the icon whose
 * short name is the script's current one on the selector background. A tap hands the tapped
 * icon's short name to onIconSelected.
 */
package app.scripts.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import actions.ClickDispatcher
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ItemScriptIconBinding

class ScriptIconsAdapter(
    val icons: List<IconItem>,
    private val selectedName: String?,
    val onIconSelected: (String) -> Unit,
) : RecyclerView.Adapter<FrameViewHolder>() {

    override fun getItemCount(): Int = icons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_script_icon, parent, false)
        val icon = view.findViewById<ImageView>(R.id.iconImage)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iconImage))
        val holder = FrameViewHolder(ItemScriptIconBinding(view as FrameLayout, icon))
        holder.itemView.setOnClickListener(ClickDispatcher(holder, 14, this))
        return holder
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        val item = icons[position]
        holder.binding.icon.apply {
            setImageResource(item.resId)
            contentDescription = item.shortName
            // Resource 0 clears a selector left by a recycled row.
            setBackgroundResource(if (item.shortName == selectedName) R.drawable.script_icon_selector else 0)
        }
    }
}
