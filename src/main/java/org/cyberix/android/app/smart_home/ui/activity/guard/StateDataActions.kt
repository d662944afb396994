/*
 * Runs the guard settings screen's handlers on a load state: onSuccess with the data once loaded,
 * onError with the error once failed; Empty and Loading run neither.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import org.cyberix.android.core.model.StateData

fun <T> StateData<T>.mapp(onSuccess: (T) -> Unit, onError: (Throwable?) -> Unit) {
    when (this) {
        is StateData.Success -> onSuccess(data)
        is StateData.Error -> onError(error)
        else -> {}
    }
}
