/*
 * The screen a house switch reports back to: HouseSwitcher reads the root main fragment from it.
 */
package holder

import androidx.fragment.app.Fragment

class FragmentRef(val fragment: Fragment)
