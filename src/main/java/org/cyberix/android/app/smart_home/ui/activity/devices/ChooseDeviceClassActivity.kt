/*
 * Builds a screen for picking a device type by inflating its layout by hand. It checks that the
 * app bar, fragment container, server status view and toolbar all exist, and fails with the name
 * of the first one missing. On first creation it places a DevicesFragment in the container and
 * passes on the controllerId and nodeId extras it received. The binding field is only assigned in
 * createContentView, so that method must run before onStart, which uses the toolbar to set the
 * title, hide the subtitle and second action, and make the first action close the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import app.ui.binding.IrActivityBinding
import app.ui.binding.ServerStatusBinding
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding

class ChooseDeviceClassActivity : SmartHomeBaseActivity(), ScreenActions {

    lateinit var binding: IrActivityBinding

    var selectedIndex: Int = 0
    /**
     * Read lazily, so the intent is consulted on first use. An absent extra yields null, which is
     * then stored in the fragment arguments as is.
     */
    private val controllerIdArg by lazy { intent.getStringExtra("controllerId") }
    private val nodeIdArg by lazy { intent.getStringExtra("nodeId") }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg, R.color.bg)
    }

    override fun onServerRestored() {
        Logger3.tree.info("onServerAvailable")
    }

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_choose_class, null, false)

        // Id of the view that is checked last, reported when it is missing.
        var missingId = R.id.appBar
        // Each lookup runs only after the previous one succeeds, and missingId moves forward just
        // before each check. For example, with the app bar present but no fragment container, the
        // code falls through with missingId equal to fragment_main_container.
        val appBar = ViewBindings.findChildViewById<LinearLayout>(view, R.id.appBar)
        if (appBar != null) {
            missingId = R.id.fragment_main_container
            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragment_main_container) != null) {
                missingId = R.id.serverAvailability
                val serverStatusView = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                if (serverStatusView != null) {
                    ServerStatusBinding.bind(serverStatusView)
                    missingId = R.id.toolbar
                    val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                    if (toolbarView != null) {
                        val toolbarBinding = ToolbarBinding.bind(toolbarView)
                        // The layout root must be a LinearLayout; any other root type fails here
                        // with a ClassCastException.
                        val rootView = view as LinearLayout
                        binding = IrActivityBinding(rootView, appBar, toolbarBinding, 0)
                        return rootView
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped on recreation, since the fragment manager then restores the existing
        // DevicesFragment, and replacing it would drop that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(
                    R.id.fragment_main_container,
                    DevicesFragment().apply {
                        arguments = bundleOf(
                            "controllerId" to controllerIdArg,
                            "nodeId" to nodeIdArg
                        )
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Logger3.tree.info("onStart")
        with(binding.toolbar) {
            title.setText(R.string.device_type)

            subTitle1.visibility = View.GONE

            actionButton.visibility = View.GONE

            // The back button only finishes this activity.
            backButton.setOnClickListener {
                finish()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
