/*
 * Runs when a support ticket could not be created (the failure role that SwitchAction held under
 * kind 16 for the report screen): the report screen ends its loading and reports the failure.
 */
package app.home2

import android.content.Context
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment

class TicketErrorAction(
    val context: Context,
    val fragment: ReportIssueFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.showSendError()
    }
}
