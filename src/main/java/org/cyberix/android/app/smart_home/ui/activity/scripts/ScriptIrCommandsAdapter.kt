/*
 * Lists the IR commands a script action can send to one device. Plain commands come first, one
 * radio row each (IrCommandViewHolder). When the device has temperature commands (keys such as
 * TEMP_24), they are not listed one by one: a single footer row (ValueInputViewHolder) takes the
 * temperature as a number, and the command whose temperature it names is the selected one. The
 * step fragment fills tempActions, localActions, title and inputText, and is told through
 * onSelectionChanged about every change of the selected command.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.ui.binding.ListItemPairBinding
import app.ui.widgets.ListItemHeader
import java.util.TreeMap
import java.util.regex.Pattern
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Action

class ScriptIrCommandsAdapter(
    val onSelectionChanged: (Action?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Commands without a temperature, one row each, in the order the device lists them. */
    val tempActions = ArrayList<Action>()

    /** Temperature commands keyed by their temperature, in ascending order. */
    val localActions = TreeMap<Int, Action>()

    /** Title of the temperature row. */
    var title: String = ""

    /** Temperature typed into the footer row. */
    var inputText: String = ""

    /** Selected row: an index into tempActions, footerIndex for the temperature row, -1 for none. */
    @JvmField
    var selectedIndex: Int = -1

    /** The temperature row follows the plain commands. */
    val footerIndex: Int
        get() = tempActions.size

    /** The command that the selection stands for, or null when nothing usable is selected. */
    val selectedAction: Action?
        get() = when {
            selectedIndex in tempActions.indices -> tempActions[selectedIndex]
            selectedIndex == footerIndex -> parseValue()?.let { localActions[it] }
            else -> null
        }

    /**
     * The typed temperature when the device has a command for it, else null: "24" gives 24 only
     * when TEMP_24 is among the temperature commands.
     */
    fun parseValue(): Int? = inputText.trim().toIntOrNull()?.takeIf { localActions.containsKey(it) }

    /** A new temperature was typed: the selection callback runs again while the row is selected. */
    fun onInputChanged(text: String) {
        inputText = text
        if (selectedIndex == footerIndex) {
            onSelectionChanged(selectedAction)
        }
    }

    override fun getItemCount(): Int = tempActions.size + if (localActions.isEmpty()) 0 else 1

    override fun getItemViewType(position: Int): Int = if (position == footerIndex) TYPE_VALUE else TYPE_ACTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_VALUE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_script_value_input, parent, false)
            return ValueInputViewHolder(this, view)
        }
        val item = CyberixListItem(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val holder = IrCommandViewHolder(this, ListItemPairBinding(item, item, 0))
        item.setOnClickListener { selectIndex(this, holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ValueInputViewHolder) {
            holder.title.text = title
            holder.radioButton.isChecked = selectedIndex == footerIndex
            if (holder.valueInput.text.toString() != inputText) {
                holder.valueInput.setText(inputText)
            }
            holder.updateErrorState(selectedIndex == footerIndex)
            return
        }
        val item = (holder as IrCommandViewHolder).binding.rootView
        item.setHeader(ListItemHeader(tempActions[position].title))
        AppHelper.setTrailingRadioChecked(item, position == selectedIndex)
    }

    companion object {
        private const val TYPE_ACTION = 0
        private const val TYPE_VALUE = 1

        /** Key of a temperature command; group 1 is the temperature. */
        @JvmField
        val TEMP_PATTERN: Pattern = Pattern.compile("TEMP_(\\d+)")

        /** Selects the row at position (ignoring taps that land on no row) and reports the change. */
        @JvmStatic
        fun selectIndex(adapter: ScriptIrCommandsAdapter, position: Int) {
            if (position == RecyclerView.NO_POSITION || position == adapter.selectedIndex) {
                return
            }
            adapter.selectedIndex = position
            adapter.notifyDataSetChanged()
            adapter.onSelectionChanged(adapter.selectedAction)
        }
    }
}
