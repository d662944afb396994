/*
 * Shows the VPN-enabled snackbar and keeps a per-app flag recording that it was dismissed. A tap
 * on the snackbar's close icon runs SnackbarCallback of kind 0, which writes the flag under these
 * keys. isVpnSnackbarDismissed reads it, and resetVpnSnackbarDismissed removes it so the next read
 * falls back to false.
 */
package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import drawables.DrawableUtils
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.PopupSnackbar
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.R

object VpnSnackbar {

    /**
     * Shared with SnackbarCallback, so the writer and the readers must use these same constants.
     */
    internal const val VPN_SNACKBAR_PREFS = "vpn_snackbar"
    internal const val KEY_VPN_SNACKBAR_DISMISSED = "vpn_snackbar_dismissed"

    @JvmField
    var callback: VpnWatcher? = null

    @JvmField
    val liveData = MutableLiveData<Any>()

    /** liveData under the name the PIN settings screen observes. */
    @JvmField
    val liveState = liveData

    @JvmStatic
    fun showVpnSnackbar(view: View, offsetPx: Int): PopupSnackbar {
        val message = view.context.getString(R.string.core_ui_vpn_enabled)
        // offsetPx is the only margin the caller controls; the other three are fixed.
        val margins = SnackbarMargins(
            6,
            offsetPx,
            6,
            0
        )
        val dismissIcon = DrawableUtils.getDrawable(R.drawable.ic_symbol_xmark, view.context)
        lateinit var snackbar: PopupSnackbar
        // Closing it with its icon records the dismissal; hiding it on stop does not.
        snackbar = SnackbarFactory.make(
            view,
            message,
            -2,
            dismissIcon,
            Orientation.HORIZONTAL,
            { SnackbarCallback(view, 0).invoke(); snackbar.dismiss() },
            margins,
            Edge.TOP,
            null,
            true
        )
        return snackbar
    }

    @JvmStatic
    fun isVpnSnackbarDismissed(context: Context): Boolean {
        val prefs = context.getSharedPreferences(VPN_SNACKBAR_PREFS, Context.MODE_PRIVATE)
        // Defaults to false, so a fresh install or a reset reports not dismissed.
        return prefs.getBoolean(KEY_VPN_SNACKBAR_DISMISSED, false)
    }

    @JvmStatic
    fun resetVpnSnackbarDismissed(context: Context) {
        context.getSharedPreferences(VPN_SNACKBAR_PREFS, Context.MODE_PRIVATE)
            .edit { remove(KEY_VPN_SNACKBAR_DISMISSED) }
    }
}
