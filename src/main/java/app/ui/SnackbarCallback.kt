/*
 * Callback set on a snackbar. Kind 0 records in the VPN snackbar preferences that the snackbar was
 * dismissed, so isVpnSnackbarDismissed then returns true, and it returns Unit. Any other kind
 * returns whether the view is attached to a window.
 */
package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.edit
import kotlin.jvm.functions.Function0

/**
 * Snackbar callback with per-use behavior.
 */
class SnackbarCallback(
    val view: View,
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> { // VpnSnackbar.showVpnSnackbar
            val prefs = view.context.getSharedPreferences(
                VpnSnackbar.VPN_SNACKBAR_PREFS,
                Context.MODE_PRIVATE
            )
            prefs.edit {
                putBoolean(VpnSnackbar.KEY_VPN_SNACKBAR_DISMISSED, true)
            }
            Unit
        }
        else -> {
            view.isAttachedToWindow
        }
    }
}
