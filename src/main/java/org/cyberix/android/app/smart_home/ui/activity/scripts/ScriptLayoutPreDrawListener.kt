/*
 * Measures a script row's condition lines once the row is laid out, when binding had no width to
 * measure them with. If the texts need more text lines than the row has line views, the script is
 * remembered as collapsed and the row shows its first lines followed by a counter; that frame is
 * skipped so the shortened lines are drawn instead.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.text.StaticLayout
import android.view.ViewTreeObserver
import org.cyberix.android.iotapi.entity.script.Script

class ScriptLayoutPreDrawListener(
    private val holder: ScriptCardViewHolder,
    private val script: Script,
    private val lines: List<CounterText>,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)
        val conditionLines = holder.conditionLines
        val lastLine = conditionLines.last()
        val lineWidth = lastLine.width - lastLine.compoundPaddingLeft - lastLine.compoundPaddingRight
        if (lineWidth <= 0 || lines.size > conditionLines.size) return true
        var totalLines = 0
        for (index in lines.indices) {
            val view = conditionLines[index]
            val text = lines[index].text ?: ""
            totalLines += StaticLayout.Builder.obtain(text, 0, text.length, view.paint, lineWidth)
                .setBreakStrategy(view.breakStrategy)
                .setHyphenationFrequency(view.hyphenationFrequency)
                .setMaxLines(view.maxLines)
                .build()
                .lineCount
        }
        if (totalLines <= conditionLines.size) return true
        holder.adapter.collapsedScriptIds.add(script.id)
        holder.bindConditionLines(holder.takeConditionItems(lines))
        return false
    }
}
