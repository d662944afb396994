/*
 * Binds one script card in a list. It looks up all its views once at construction, wires the card
 * and the run button to click dispatchers, and opens the script editor when the card is tapped.
 * The script field must be set before a tap has any effect. takeConditionItems keeps one item
 * fewer than there are condition lines (two) and appends the counter entries from
 * ScriptConditionsState.buildConditionsCounter, so five items become two items plus the counter.
 * bindConditionLines then writes such a list into the three lines.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import logging.Logger3 as Logger2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.script.Script
import app.ui.PopupPlacement
import app.ui.widgets.HorizontalAlignment

class ScriptCardViewHolder(
    val adapter: ScriptListAdapter2,
    view: View,
) : RecyclerView.ViewHolder(view), View.OnClickListener {

    val rootView: View = view.findViewById(R.id.root_script_item)
    val headerText: TextView = view.findViewById(R.id.scriptHeader)
    val runButton: CyberixIconButton = view.findViewById(R.id.runScriptButton)
    val localStateIcon: StatusTooltipImageView = view.findViewById(R.id.localScriptStateIcon)
    val statusIcon: StatusTooltipImageView = view.findViewById(R.id.status)
    val conditionLines: List<TextView> = listOf<TextView>(
            view.findViewById(R.id.scriptConditionLine1),
            view.findViewById(R.id.scriptConditionLine2),
            view.findViewById(R.id.scriptConditionLine3),
        )
    val detailsSkeleton: View = view.findViewById(R.id.detailsSkeleton)
    val scriptPicture: ImageView = view.findViewById(R.id.picScript)
    val textColumn: LinearLayout = view.findViewById(R.id.scriptTextColumn)
    val conditionsContainer: View = view.findViewById(R.id.scriptConditionsContainer)

    val tooltipState = ScriptConditionsState()

    var script: Script? = null

    // ── Init ─────────────────────────────────────────────────────────────────

    init {
        // The card passes this holder, which itself implements View.OnClickListener, to
        // DeviceClickDispatcher. The run button runs the script (ScriptRunClickListener).
        rootView.setOnClickListener(DeviceClickDispatcher(16, this))
        runButton.setOnClickListener(ScriptRunClickListener(this, adapter))
        // Tooltip placement and offsets for the two status icons are configured once per holder,
        // here at construction.
        localStateIcon.verticalPosition = PopupPlacement.BOTTOM
        localStateIcon.offsetDp = -2
        statusIcon.offsetDp = -7
        statusIcon.setTooltipHorizontal(HorizontalAlignment.START)
        localStateIcon.setTooltipHorizontal(HorizontalAlignment.END)
    }

    override fun onClick(v: View) {
        Logger2.log("Edit script")
        // A tap does nothing until a script is bound and its details have loaded.
        val script = script ?: return
        if (!script.isDetailsLoaded) return
        // Assumes the adapter's host is a ScriptsMainFragment; any other host throws
        // ClassCastException. When security is enabled, the guard dialog is shown instead of the
        // editor.
        val fragment = adapter.host as ScriptsMainFragment
        if (fragment.mHomeViewModel.isSecurityEnabled) {
            fragment.showGuardDialog()
        } else {
            fragment.openScriptEditor(script, script.isHubScript)
        }
    }

    // ── Conditions ───────────────────────────────────────────────────────────

    fun takeConditionItems(items: List<CounterText>): java.util.ArrayList<CounterText> =
        ArrayList<CounterText>(items.take(conditionLines.size - 1))
            .apply { add(ScriptConditionsState.buildConditionsCounter(items.size - size, itemView.context)) }

    fun bindConditionLines(items: List<CounterText>) {
        // Line i shows item i, and lines past the end of the list are hidden, so a two-item list
        // leaves the third line GONE.
        conditionLines.forEachIndexed { i, view ->
            val ct = items.getOrNull(i)
            if (ct == null) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.text = ct.text
                // Items with a positive count are drawn in the critical color; counts of zero or
                // below use gray450.
                val colorRes = if (ct.count > 0) R.color.text_critical else R.color.gray450
                view.setTextColor(scriptPicture.context.getColor(colorRes))
            }
        }
    }
}
