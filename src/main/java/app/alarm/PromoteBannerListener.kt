/*
 * Opens an info bottom sheet over the IR hub fragment when a banner button is pressed. It returns
 * early if a bottom sheet is already attached to the fragment's child fragment manager, so
 * repeated taps do not stack sheets.
 */
package app.alarm

import state.events.hasFragmentOfType
import app.ui.window.DialogBarColors
import app.common.snackbar.AppUtils
import app.media.BottomSheets
import app.ui.widgets.BannerListener
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.Callback
import org.cyberix.android.app.smart_home_services.R

class PromoteBannerListener(val alertFragment: IrHubFragment) : BannerListener, Callback {

    override fun execute() {
        val fragmentManager = alertFragment.childFragmentManager

        if (hasFragmentOfType(fragmentManager, BottomSheetFragment::class.java)) {
            return
        }

        val fragment = BottomSheets.newSheetFragment(
            IrExpandBaseInfoFragment(),
            "",
            false,
            false,
            false,
            R.drawable.bg_round_corner_bottom_sheet,
        )

        fragment.onViewDestroyedCallback = DialogBarColors(R.color.bg_surface, false)

        fragment.show(alertFragment.childFragmentManager, "")
    }
}
