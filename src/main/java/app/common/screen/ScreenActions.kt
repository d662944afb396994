/*
 * Implemented by activities that choose their own system bar colours and inset handling; the others
 * get ScreenDefaults.DEFAULT.
 */
package app.common.screen

interface ScreenActions {
    fun getScreenConfig(): ScreenConfig

    /** Screens that may run full screen say so (SupportCenterActivity); the rest keep false. */
    val isFullscreenAllowed: Boolean
        get() = false

    /** Screens drawn full screen say so (the IR screens; the camera screen in landscape). */
    fun isFullscreen(): Boolean = false
}
