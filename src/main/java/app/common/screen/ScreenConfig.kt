/*
 * How an activity draws its system bars: the colour resources of the status and navigation bars,
 * whether the status bar uses dark icons, and whether the bottom inset is added to the content
 * padding. HomeUtils.setupActivity reads it from every activity that implements ScreenActions.
 */
package app.common.screen

data class ScreenConfig(
    val statusBarColor: Int,
    val navigationBarColor: Int,
    val statusBars: Boolean = true,
    val extendUnderInsets: Boolean = true
)
