/*
 * A short snackbar drawn as a shadow card under the anchor's screen: a title and, when given, a
 * message and an icon (core_ui_shadow_snackbar). The stock snackbar text keeps its place but is
 * hidden, and the snackbar's own background is cleared so only the card shows.
 */
package org.cyberix.android.core.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import org.cyberix.android.app.smart_home_services.R

class ShadowSnackbar @JvmOverloads constructor(
    private val title: Int,
    private val subtitle: Int? = null,
    private val rootView: View,
    private val icon: Drawable? = null,
) {
    fun showSnackbar() {
        val snack = Snackbar.make(rootView, rootView.resources.getText(title), Snackbar.LENGTH_SHORT)
        snack.setBackgroundTint(rootView.context.getColor(R.color.transparent))
        snack.setTextColor(rootView.context.getColor(R.color.gray900))
        val snackbarLayout = snack.view as android.view.ViewGroup
        snackbarLayout.setBackgroundColor(0)
        snackbarLayout.findViewById<TextView>(R.id.snackbar_text)?.visibility = View.INVISIBLE

        val layout = LayoutInflater.from(rootView.context).inflate(R.layout.core_ui_shadow_snackbar, snackbarLayout, false)
        snackbarLayout.addView(layout)
        val snackbarIcon = requireView<ImageView>(layout, R.id.snackbar_icon)
        val snackbarText = requireView<TextView>(layout, R.id.snackbar_text)
        val snackbarTitle = requireView<TextView>(layout, R.id.snackbar_title)
        snackbarTitle.setText(title)
        if (subtitle != null) {
            snackbarText.visibility = View.VISIBLE
            snackbarText.setText(subtitle)
        }
        if (icon != null) {
            snackbarIcon.visibility = View.VISIBLE
            snackbarIcon.setImageDrawable(icon)
        }
        // The card's shadow draws outside the snackbar's bounds.
        snackbarLayout.clipChildren = false
        snackbarLayout.clipToPadding = false
        snack.show()
    }

    private fun <T : View> requireView(layout: View, id: Int): T =
        ViewBindings.findChildViewById<T>(layout, id)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(id))
}
