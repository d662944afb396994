/*
 * Shows a screen's load spinner as its requests start; the request results hide it again.
 */
package app.ui

import android.view.View
import org.cyberix.android.designapi.CyberixSpinner

fun CyberixSpinner.bindSpinner() {
    visibility = View.VISIBLE
    start()
}
