/*
 * Shows a connection-failure screen with two buttons. onCreateView inflates the layout, checks
 * that the close and retry buttons exist and keeps them in a ScreenController. onViewCreated
 * attaches click listeners to both. onDestroyView drops the holder.
 */
package org.cyberix.android.feature.auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import fragments.BaseFragment
import org.cyberix.android.app.smart_home_services.databinding.LayoutConnectionFailedBinding as ScreenController
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import androidx.viewbinding.ViewBindings

/**
 * Экран, отображаемый при ошибке соединения.
 */
internal class ConnectionErrorFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ScreenController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_connection_failed, null, false)

        // Ищу обязательные вьюхи разметки; при отсутствии — NPE с именем ресурса
        var missingId = R.id.close
        // Close is looked up before retry, so the exception names close when both are missing.
        val close = ViewBindings.findChildViewById(view, R.id.close) as CyberixButton?
        if (close != null) {
            missingId = R.id.retry
            val retry = ViewBindings.findChildViewById(view, R.id.retry) as CyberixButton?
            if (retry != null) {
                // The root is cast to FrameLayout and kept in the holder before returning.
                val layout = view as FrameLayout
                binding = ScreenController(layout, close, retry, 21)
                return layout
            }
        }
        // Reached only when one of the two lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns without wiring anything when no holder is present.
        val binding = binding ?: return

        (binding.state as CyberixButton).setOnClickListener { findNavController().navigateUp() }
        (binding.peer as CyberixButton) .setOnClickListener(DeviceClickDispatcher(29, this))
    }
}
