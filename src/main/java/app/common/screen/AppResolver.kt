/*
 * Returns the application as AppDependencies, or AppDependencies.DEFAULT when it is not one.
 */
package app.common.screen

import android.app.Activity

object AppResolver {
    @JvmStatic
    fun resolveApp(activity: Activity): AppDependencies =
        (activity.application as? AppDependencies) ?: AppDependencies.DEFAULT
}
