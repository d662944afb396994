/*
 * Text of a failed request on a device wizard step: the server's message when the error carries
 * one, else the generic error text.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home_services.R

object LoginHelper {
    fun getErrorMessage(fragment: Fragment, error: Throwable?): String =
        error?.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.error)
}
