/*
 * Serves as two callbacks for SmartHomeBaseActivity. As an event listener it stores the received
 * value as the activity's gate controller info, and as a fragment-result listener it shows a
 * ticket-sent snackbar. Both kind branches assign the same value.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.os.Bundle
import app.events.ActivityEventCallback
import org.cyberix.android.core.ui.ShadowSnackbar
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.GateControllerInfo

class GateInfoCallback(val activity: SmartHomeBaseActivity, val kind: Int) : androidx.fragment.app.FragmentResultListener, ActivityEventCallback {
	override fun onEvent(p1: Any?) {
		// A value of another type throws ClassCastException, while null is accepted and clears the
		// stored info.
		val info = p1 as GateControllerInfo?
		when (kind) {
			1 -> activity.gateControllerInfo = info
			else -> activity.gateControllerInfo = info
		}
	}

	override fun onFragmentResult(p2: String, p1: Bundle) {
		val anchorView = activity.getAnchorView()

		// No snackbar is shown when the activity has no anchor view, and the result bundle is
		// never read.
		if (anchorView != null) {
			ShadowSnackbar(R.string.ticket_sent, R.string.ticket_sent_summary_success2, anchorView, null).showSnackbar()
		}
	}
}
