/*
 * Diff of the script enum value rows (ScriptOptionsAdapter): values with the same id are the same
 * row, unchanged while their icon stays the same.
 */
package stories

import androidx.recyclerview.widget.DiffUtil
import org.cyberix.android.iotapi.entity.house.EnumValue

class DiffItemCallback : DiffUtil.ItemCallback<EnumValue?>() {
    override fun areItemsTheSame(oldItem: EnumValue, newItem: EnumValue): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EnumValue, newItem: EnumValue): Boolean =
        oldItem == newItem && oldItem.iconName == newItem.iconName
}
