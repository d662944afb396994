/*
 * Navigates to a destination only when the current destination knows the action or destination,
 * so a double tap or a navigation from a screen already left does not throw.
 */
@file:JvmName("NavigateSafely")

package nav

import android.os.Bundle
import androidx.navigation.NavController
import timber.log.Timber

fun NavController.navigateSafely(resId: Int, args: Bundle?) {
    val current = currentDestination
    val known = current?.getAction(resId) != null || graph.findNode(resId) != null
    if (!known) {
        Timber.w("navigateSafely: destination %s not reachable from %s", resId, current?.id)
        return
    }
    navigate(resId, args)
}
