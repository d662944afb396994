/*
 * Row click of a script-pattern item (MultiTypeAdapter type 0): flips the pattern's selection, so
 * a pattern whose id is not yet among the holder's selected ids becomes selected and vice versa.
 */
package app.adapter

import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.script.ScriptPattern

class PatternRowClick(val holder: ScriptPatternHolder, val pattern: ScriptPattern) : () -> Unit {

    override fun invoke() {
        holder.bindSelection(holder.itemView as CyberixListItem, pattern, pattern.id !in holder.selectedIds)
    }
}
