/*
 * Inflates the add-server screen, checks that its add button, URL input and toolbar exist, and
 * keeps them in the FragmentAuthServerAddBinding stored in vb. onCreateView must run first, because
 * onViewCreated reads vb to wire the toolbar's secondary button and the add button to
 * ServerAddClickListener with codes 0 and 1. onViewCreated also attaches a TypedDelegate text
 * watcher to the URL input. The add button starts out disabled.
 */
package org.cyberix.android.feature.auth.ui.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import actions.ServerAddClickListener
import fragments.BaseFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthServerAddBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import app.auth.host.AuthScreensHost
import app.auth.password.AuthScreensHostOwner

class ServerAddAuthFragment : BaseFragment() {

    /**
     * Recomputed on each read by casting the application to AuthScreensHostOwner, so a read throws
     * ClassCastException when the application is not of that type.
     */
    val screensHost: AuthScreensHost
        get() = (requireActivity().application as AuthScreensHostOwner).appComponent
    lateinit var vb: FragmentAuthServerAddBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_auth_server_add, null, false)
        // Views are looked up in the order add button, URL input, toolbar. The first one not found
        // sets missingId, and the lookups after it are skipped.
        var missingId: Int
        addButton@ run {
            val addButton = root.findViewById<CyberixButton>(R.id.addButton)
            if (addButton != null) {
                input@ run {
                    val input = root.findViewById<CyberixEditTextInput>(R.id.serverUrlInput)
                    if (input != null) {
                        toolbar@ run {
                            val toolbar = root.findViewById<View?>(R.id.toolbar)
                            if (toolbar != null) {
                                val toolbarBinding = ToolbarBinding.bind(toolbar)
                                val rootLayout = root as LinearLayout
                                vb = FragmentAuthServerAddBinding(
                                    rootLayout,
                                    addButton,
                                    input,
                                    toolbarBinding
                                )
                                return rootLayout
                            }
                            missingId = R.id.toolbar
                        }
                    } else {
                        missingId = R.id.serverUrlInput
                    }
                }
            } else {
                missingId = R.id.addButton
            }
        }
        // Reached only when a lookup failed, since every successful path returns inside the nested
        // blocks.
        throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.toolbar.backButton
            .setOnClickListener(ServerAddClickListener(this, 0))

        (vb.addButton as CyberixButton).apply {
            isEnabled = false
            setOnClickListener(ServerAddClickListener(this@ServerAddAuthFragment, 1))
        }
        (vb.serverUrlInput as CyberixEditTextInput).setTextWatcher { text -> (vb.addButton as CyberixButton).isEnabled = text.isNotBlank() }
    }
}
