/*
 * Fragment extensions of the full-height sheets and their pagers: opening a bottom sheet expanded
 * and a pager adapter over a fixed list of fragments.
 */
package extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.common.snackbar.AppUtils
import app.ui.FragmentPagerAdapterCompat

fun DialogFragment.expandBottomSheet() {
    AppUtils.expandBottomSheet(this)
}

fun newPagerAdapter(fragmentManager: FragmentManager, fragments: List<Fragment>): FragmentPagerAdapterCompat =
    FragmentPagerAdapterCompat(fragmentManager, fragments)
