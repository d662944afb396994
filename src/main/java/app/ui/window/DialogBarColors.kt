/*
 * Tints the navigation bar of a sheet's dialog window when the sheet hands its dialog over
 * (BottomSheetFragment.onViewDestroyedCallback); the status bar is left as it is. lightBars turns
 * the bar icons dark on a light colour. A dialog without a window is skipped.
 */
package app.ui.window

import android.app.Dialog

class DialogBarColors(private val navigationColorRes: Int, private val lightBars: Boolean) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        val window = dialog?.window ?: return
        WindowBars.setColors(window, null, navigationColorRes, lightBars)
    }
}
