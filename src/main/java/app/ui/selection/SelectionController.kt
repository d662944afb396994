/*
 * Single-choice list of the group options on the group selection screen: one radio row per
 * option, checked for the screen's selectedId. Tapping a row reports the option id through
 * onItemSelected; the screen stores it, and the list is redrawn to move the check.
 */
package app.ui.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hub.models.GroupOption
import feature.settings.group.GroupSelectionFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixRadioButton

class SelectionController(private val screen: GroupSelectionFragment) :
    RecyclerView.Adapter<SelectionController.OptionHolder>() {

    val options: MutableList<GroupOption> = mutableListOf()

    /** The same option list, under the name the confirm listener reads. */
    val items: MutableList<GroupOption>
        get() = options

    var onItemSelected: (String) -> Unit = {}

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radio: CyberixRadioButton = view.findViewById(R.id.radio)
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.feature_camera_item_mode_option, parent, false)
        return OptionHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.title.text = option.title
        holder.radio.isChecked = option.id == screen.selectedId
        val select = View.OnClickListener {
            onItemSelected(option.id)
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener(select)
        holder.radio.setOnClickListener(select)
    }
}
