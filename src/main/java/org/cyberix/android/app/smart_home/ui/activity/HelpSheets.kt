/*
 * The help sheet of the start screens: the gate's knowledge-base page in a bottom sheet titled
 * "need help", shown once at a time (tag "help_bottom_sheet").
 */
package org.cyberix.android.app.smart_home.ui.activity

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.lambda.HelpBottomSheet
import app.media.BottomSheets
import org.cyberix.android.app.smart_home_services.R
import timber.log.Timber

object HelpSheets {

    @JvmStatic
    fun showHelp(fragmentManager: FragmentManager, activity: SmartHomeBaseActivity, link: String) {
        if (fragmentManager.findFragmentByTag("help_bottom_sheet") != null) {
            Timber.i("HelpBottomSheet is shown already, skip double tap")
            return
        }
        val content = HelpBottomSheet()
        content.arguments = bundleOf("key_knowledge_base_url" to link)
        BottomSheets.newSheetFragment(content, activity.getString(R.string.need_help), true, false)
            .show(fragmentManager, "help_bottom_sheet")
    }
}
