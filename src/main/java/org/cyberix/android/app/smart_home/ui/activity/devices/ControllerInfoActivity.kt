/*
 * Hosts a ControllerDetailsFragment in a screen painted in the accent background colour.
 * createContentView inflates the layout by hand and fails with the resource name of the fragment
 * container or server status view if either is absent. onCreate then colours the system bars and
 * passes controller_id, house_id and is_using_sl_api from the intent to the fragment. onError
 * reports that the controller cannot be removed, with a snackbar at the bottom of the content
 * view.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import app.ui.binding.ServerStatusBinding
import logging.Logger3
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.window.WindowBars

class ControllerInfoActivity : SmartHomeBaseActivity() {

    /**
     * The same colour that onCreate applies to the status and navigation bars.
     */
    override fun getActivityColor(): Int {
        return R.color.bg_accent
    }

    override fun provideBindingView(): View {

        val view = layoutInflater.inflate(R.layout.activity_controller_details, null, false)

        // Id of the view that is checked last, reported when it is missing.
        var missingId = R.id.fragment_main_container
        // missingId advances to the server status id only after the container is found, so the
        // exception names the first absent view.
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragment_main_container) != null) {
            missingId = R.id.serverAvailability
            val serverStatusView = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
            if (serverStatusView != null) {
                ServerStatusBinding.bind(serverStatusView)
                // The root must be a LinearLayout; otherwise this cast throws a
                // ClassCastException.
                return view as LinearLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onServerRestored() {
        Logger3.tree.info("onServerAvailable")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Установка цвета статус- и навигационного бара.
        WindowBars.setColors(window, R.color.bg_accent, R.color.bg_accent)

        // Отображение фрагмента с информацией о контроллере.
        val args = Bundle()
        // Absent string extras are stored as null, and is_using_sl_api defaults to false.
        args.putString("controller_id", intent.getStringExtra("controller_id"))
        args.putString("house_id", intent.getStringExtra("house_id"))
        args.putBoolean(
            "is_using_sl_api", intent.getBooleanExtra("is_using_sl_api", false)
        )

        // The replace runs on every creation, including recreation after a configuration change.
        supportFragmentManager.commit {
            replace(R.id.fragment_main_container, ControllerDetailsFragment().apply {
                arguments = args
            })
        }
    }

    override fun onError() {
        // Уведомление пользователя о невозможности удаления контроллера.
        SnackbarFactory.make(
            findViewById(android.R.id.content),
            getString(R.string.cannot_remove_controller),
            0,
            ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true
        ).show()
    }
}
