/*
 * A tap on a section header of the button-logic help screen: it opens that section's summary and
 * closes the others (the screen keeps its sections in helpViews), or closes it when it is open.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.app.smart_home_services.R

class HelpSectionClickListener(
    val activity: ButtonLogicHelpActivity,
    val section: View,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val summary = section.findViewById<View>(R.id.helpSummary)
        val open = summary.visibility != View.VISIBLE
        activity.helpViews?.forEach { it.findViewById<View>(R.id.helpSummary).visibility = View.GONE }
        summary.visibility = if (open) View.VISIBLE else View.GONE
    }
}
