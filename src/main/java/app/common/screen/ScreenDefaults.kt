/*
 * The system bar setup of activities that do not implement ScreenActions.
 */
package app.common.screen

import org.cyberix.android.app.smart_home_services.R

object ScreenDefaults {
    @JvmField
    val DEFAULT = ScreenConfig(R.color.bg, R.color.bg)
}
