/*
 * What the swipe-back gesture asks of a screen: whether it may start at a touch point, whether
 * completing it closes the activity (no previous destination, or an empty back stack of its own),
 * and whether the screen shows a camera.
 */
package app.common.screen

import androidx.navigation.fragment.NavHostFragment

interface SwipeBackHost {
    fun isSwipeBackEnabled(): Boolean

    fun swipeBackAllowedAt(x: Float, y: Float): Boolean

    fun swipeBackWillFinish(): Boolean

    fun getNavHostFragment(): NavHostFragment?

    fun showsCamera(): Boolean

    /** Screens with their own fragment back stack tell whether it is empty. */
    fun isNavigationStackEmpty(): Boolean = swipeBackWillFinish()

    /** The first screen of the activity: a swipe back closes it. */
    fun isStartScreen(): Boolean = swipeBackWillFinish()

    val isTransitionEnabled: Boolean
        get() = false
}
