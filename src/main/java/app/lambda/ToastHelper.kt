/*
 * Shows a toast with a string resource on the application context, for callers that hold no
 * context of their own.
 */
package app.lambda

import android.widget.Toast
import androidx.annotation.StringRes
import org.cyberix.android.app.smart_home.ApplicationSmartHome

object ToastHelper {
    @JvmStatic
    fun showToast(@StringRes text: Int, duration: Int) {
        Toast.makeText(ApplicationSmartHome.instance, text, duration).show()
    }
}
