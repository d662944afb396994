/*
 * Window setup of bottom-sheet fragments under the names the tariff sheets call: the sheet opens at
 * full height, and the navigation bar takes the given colour (app.common.snackbar.AppUtils does
 * both).
 */
package utils

import androidx.fragment.app.DialogFragment
import app.common.snackbar.AppUtils

object FragmentUtils {
    @JvmStatic
    fun setupBottomSheet(fragment: DialogFragment) = AppUtils.expandBottomSheet(fragment)

    @JvmStatic
    fun setNavigationBarColor(fragment: DialogFragment, colorRes: Int) =
        AppUtils.applyNavigationBarContrast(fragment, colorRes)
}
