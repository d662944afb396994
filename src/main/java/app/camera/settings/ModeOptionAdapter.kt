/*
 * Radio list of a camera setting's options, for the mode and detection-object sheets (the
 * option-list role of the merged MultiItemAdapter, variants 6 and 7): each row shows the option's
 * label and description, and the row whose value is the current one is checked. A tap on a row
 * hands its option to onOptionClick; the radio itself takes no clicks.
 */
package app.camera.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.flexbox.BindingHolder
import org.cyberix.android.designapi.CyberixRadioButton

class ModeOptionAdapter(
    private val options: List<ModeOption>,
    private val selectedValue: String,
    private val onOptionClick: (ModeOption) -> Any?,
) : RecyclerView.Adapter<CameraItemHolder>() {

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraItemHolder {
        val binding = BindingHolder.inflate(LayoutInflater.from(parent.context), parent)
        (binding.radio as CyberixRadioButton).setPadding(0, 0, 0, 0)
        return CameraItemHolder(binding)
    }

    override fun onBindViewHolder(holder: CameraItemHolder, position: Int) {
        val mode = options[position]
        holder.binding.apply {
            (title as TextView).text = mode.label
            (radio as CyberixRadioButton).apply {
                isChecked = mode.value == selectedValue
                isClickable = false
            }
            (content as TextView).apply {
                text = mode.description
                // Recycled rows may carry either state, so both are set.
                visibility = if (mode.description.isNotEmpty()) View.VISIBLE else View.GONE
            }
            container.setOnClickListener { onOptionClick(mode) }
        }
    }
}
