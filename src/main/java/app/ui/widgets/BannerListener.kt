/*
 * Listener for a CyberixBanner's close button. The banner runs execute when the close button is
 * clicked; PromoteBannerListener implements it together with Callback, so one object can serve
 * both the close and the left button.
 */
package app.ui.widgets

fun interface BannerListener {
    fun execute()
}
