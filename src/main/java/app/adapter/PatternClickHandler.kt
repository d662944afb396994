/*
 * Checkbox change of a script-pattern row (ScriptPatternHolder.bindSelection, kind 0): the row
 * shows the new checked state and the holder's selected ids follow it, as a row tap does
 * (PatternRowClick).
 */
package app.adapter

import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.script.ScriptPattern

class PatternClickHandler(val holder: ScriptPatternHolder, val kind: Int, val pattern: ScriptPattern) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        holder.bindSelection(holder.itemView as CyberixListItem, pattern, checked)
    }
}
