/*
 * The back button of a wizard step row: selects the step before it.
 * Written from ClickListener tag 13 (left out), its one creator being here.
 */
package app.controllers.wizard

import android.view.View
import logging.Logger3 as AppLog

class BackToolbarClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val holder = target as BackToolbarViewHolder
        val adapter = holder.adapter
        // Selects the step just before this holder's item, e.g. index 3 selects step 2,
        // then logs and stops the adding flow (server check, scan, connection) of the activity.
        adapter.controller.selectPage(holder.position - 1)
        val navigator = adapter.controller
        AppLog.tree.debug("stopAddingProcess")
        navigator.activity.cancelWifiAddingFlow()
    }
}
