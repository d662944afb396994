/*
 * Navigation that ignores a step the current destination does not declare, so a repeated tap or a
 * late callback cannot crash with an unknown action.
 */
package utils

import androidx.navigation.NavController
import androidx.navigation.NavDirections

fun NavController.navigateSafe(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) {
        navigate(directions)
    }
}
