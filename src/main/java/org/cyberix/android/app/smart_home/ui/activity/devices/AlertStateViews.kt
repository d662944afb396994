/*
 * How the alerts screens show a failed load or update: the text of a failed state, and the error
 * state view showing it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.view.View
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixEmptyState

/** The message of a failed state; null for any other state. */
fun StateData<*>.errorText(context: Context): String? =
    if (this is StateData.Error) context.getString(R.string.error_communicating_with_server) else null

/** Shows the error state with the given text as its description. */
fun CyberixEmptyState.showError(text: String) {
    setDescription(text)
    visibility = View.VISIBLE
}
