/*
 * Whether a fragment manager holds a fragment of the given class, such as a bottom sheet that is
 * already shown.
 */
package state.events

import androidx.fragment.app.FragmentManager

fun hasFragmentOfType(fragmentManager: FragmentManager, type: Class<*>): Boolean =
    fragmentManager.fragments.any { type.isInstance(it) }
