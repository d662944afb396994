/*
 * The screen's answer to the help sheet's "help_bottom_sheet_request" result, which the sheet sends
 * when a support request was created from it and then closes: the screen confirms the request
 * with a snackbar. Kind 0 is the only kind callers use.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import org.cyberix.android.app.smart_home_services.R

class HelpRequestListener(
    @JvmField val activity: SmartHomeBaseActivity,
    @JvmField val kind: Int,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        activity.showSnackbar(activity.getString(R.string.claim_created))
    }
}
