/*
 * Pager adapter over a fixed list of fragments, made from the fragment manager that hosts them.
 */
package viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.FragmentPagerAdapterCompat

fun FragmentManager.newPagerAdapter(fragments: List<Fragment>): FragmentPagerAdapterCompat =
    FragmentPagerAdapterCompat(this, fragments)
