/*
 * Helpers of the local center sign-in steps of the device wizard: hide the keyboard, move to a
 * destination when the current one knows it, and show a failed sign-in or session error.
 */
package navigation

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import nav.navigateSafely
import org.cyberix.android.app.smart_home_services.R
import timber.log.Timber

object AppUtils {

    /** Hides the soft keyboard of the fragment's window; nothing happens without a view. */
    @JvmStatic
    fun hideKeyboard(fragment: Fragment) {
        val view = fragment.view ?: return
        val service = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        service.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Navigates to id from the fragment's host; an id the current destination does not know is skipped. */
    @JvmStatic
    fun navigateSafe(fragment: Fragment, id: Int) {
        if (!fragment.isAdded) return
        NavHostFragment.findNavController(fragment).navigateSafely(id, fragment.arguments)
    }

    /** A failed local center login: the server's message when it gave one, else the login error text. */
    @JvmStatic
    fun processLoginError(fragment: Fragment, throwable: Throwable?, errorMessage: String?) {
        Timber.w(throwable, "local center login failed")
        val context = fragment.context ?: return
        val text = errorMessage?.takeIf { it.isNotBlank() } ?: context.getString(R.string.error_cant_login)
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /** A failed session start: the error text, with the cause logged. */
    @JvmStatic
    fun processError(fragment: Fragment, throwable: Throwable?) {
        Timber.e(throwable, "local center session failed")
        val context = fragment.context ?: return
        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
    }
}
