/*
 * Receives the report-issue screen's result under "requestKey" on the support center: "error"
 * shows the send-error snackbar that the report screen shows in its own result mode, and a sent
 * ticket ("success", or "success_deprecated" on platforms without the created-issues screen)
 * shows the ticket-sent snackbar, as GateInfoCallback does for the same result elsewhere.
 */
package app.chat

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterFragment
import org.cyberix.android.app.smart_home_services.R

class TicketResultListener(val fragment: SupportCenterFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (result.getString("result")) {
            "error" -> fragment.showMessage(R.string.ticket_sent_error, R.string.ticket_sent_summary_error)
            "success", "success_deprecated" ->
                fragment.showMessage(R.string.ticket_sent, R.string.ticket_sent_summary_success2)
        }
    }
}
