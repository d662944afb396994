/*
 * Shows and hides the loading progress bar of the tariff sheets.
 */
package app.common.view

import android.view.View
import android.widget.ProgressBar

object ViewUtils {
    @JvmStatic
    fun showProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.GONE
    }
}
