/*
 * Runnable that shows a snackbar at the given gravity, with the favorite-added text when mode is 0
 * and the favorite-deleted text for any other mode.
 */
package app.form.state

import android.view.View
import app.smarthome.data.DependencyFactory
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import app.network.SnackbarPresenter

class FavoriteToast(
    private val view: View,
    private val gravity: Int,
    private val button: CyberixIconButton,
    private val mode: Int,
) : Runnable {

    override fun run() {
        val resources = view.resources
        SnackbarPresenter(
            view, resources, { true }
        ).show(
            view.context.getString(
                if (mode == 0) R.string.favorite_device_added else R.string.favorite_device_deleted
            ),
            null,
            gravity,
            -1
        )
        // The button becomes clickable again only once this task has run and the snackbar has been
        // requested.
        button.isClickable = true
    }
}
