/*
 * Handles the two clickable elements of the local hub QR step, chosen by action: 0 opens a bottom
 * sheet for entering the serial number by hand, and any other value asks the hosting activity for
 * help.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import android.os.Bundle
import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import app.ui.auth.SerialNumberInputFragment
import app.ui.widgets.BottomSheetFragment

class LocalHubQrClickListener(
    val fragment: LocalHubQRFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val serialFragment = SerialNumberInputFragment()
                // The typed serial is delivered back to the QR fragment through
                // LocalHubQRCallback.
                serialFragment.resultListener = LocalHubQRCallback(fragment)
                val title = fragment.getString(R.string.serial_bottomsheet_title)
                val bottomSheet = BottomSheetFragment()
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putBoolean("with_grabber", true)
                bundle.putBoolean("is_full_height", false)
                bundle.putBoolean("with_close_button", true)
                bottomSheet.setArguments(bundle)
                bottomSheet.contentFragment = serialFragment
                bottomSheet.backgroundColor = null
                // Shown through the parent fragment manager with an empty tag; the other branch's
                // requireActivity throws when the fragment is detached, and its cast needs a
                // SmartHomeBaseActivity host.
                bottomSheet.show(
                    fragment.getParentFragmentManager(),
                    ""
                )
            }
            else -> {
                (fragment.requireActivity() as SmartHomeBaseActivity)
                    .needHelp(view)
            }
        }
    }
}
