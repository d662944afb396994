/*
 * Serves two factories for PropertyHistoryActivity, chosen by id. Id 0 builds a SnackbarPresenter
 * on the root layout and gives it an id-1 instance, which returns true while the activity is
 * neither finishing nor destroyed.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.constraintlayout.widget.ConstraintLayout
import app.network.SnackbarPresenter

/** Creates the snackbar presenter of the screen and tells whether the activity is still alive. */
internal class PropertyHistoryCallbacks(private val activity: PropertyHistoryActivity, private val id: Int) : () -> Any {

    override fun invoke(): Any = when (id) {
        0 -> SnackbarPresenter(
            activity.binding.root as ConstraintLayout,
            activity.resources,
            { PropertyHistoryCallbacks(activity, 1)() as Boolean },
        )
        else -> !(activity.isFinishing || activity.isDestroyed)
    }
}
