/*
 * Shows the remote access and remote support settings of the local center, or only a hint when the
 * connection mode is local only. createContentView binds each required view by hand and builds a
 * RemoteAccessScreen around them. onCreate either shows the hint and stops, or puts both items into a
 * loading state and fetches the default controller. Later property and remote-state events reach
 * the screen only while controllerBinding is set.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import app.ui.binding.ServerStatusBinding
import app.ui.binding.ViewStateHolder
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import timber.log.Timber
import app.home2.RemoteKeyLayout
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import app.support.ImageOptions
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.cyberix.android.iotapi.net.messages.RemoteStateChanged
import org.greenrobot.eventbus.ThreadMode
import org.cyberix.android.app.smart_home_services.databinding.ActivityLocalServerRemoteSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.greenrobot.eventbus.Subscribe

class LocalServerRemoteSettingsActivity : SmartHomeBaseActivity(), ScreenActions {

    lateinit var screen: RemoteAccessScreen
    /**
     * While this is null, both event handlers drop their updates, so the remote state changes only
     * after a controller has been bound.
     */
    var controllerBinding: RemoteKeyLayout? = null

    override fun provideBindingView(): View {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.activity_local_server_remote_settings, null, false)
        // missingId always names the view about to be looked up, so a failed lookup reports
        // exactly that view. For example, with remoteAccess and remoteAccessHint present but
        // remoteAccessLoader absent, the exception names remoteAccessLoader.
        var missingId = R.id.remoteAccess
        val remoteAccess = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.remoteAccess)
        if (remoteAccess != null) {
            missingId = R.id.remoteAccessHint
            val remoteAccessHint = ViewBindings.findChildViewById<LinearLayout>(view, R.id.remoteAccessHint)
            if (remoteAccessHint != null) {
                missingId = R.id.remoteAccessLoader
                val remoteAccessLoader = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.remoteAccessLoader)
                if (remoteAccessLoader != null) {
                    missingId = R.id.remoteAccessSettings
                    val remoteAccessSettings = ViewBindings.findChildViewById<LinearLayout>(view, R.id.remoteAccessSettings)
                    if (remoteAccessSettings != null) {
                        missingId = R.id.remoteSupport
                        val remoteSupport = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.remoteSupport)
                        if (remoteSupport != null) {
                            missingId = R.id.serverAvailability
                            val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                            if (serverAvailability != null) {
                                // The server availability view only has to exist and bind; its
                                // binding is not kept.
                                ServerStatusBinding.bind(serverAvailability)
                                missingId = R.id.toolbar
                                val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                                if (toolbarView != null) {
                                    val toolbar = ToolbarBinding.bind(toolbarView)
                                    val root = view as LinearLayout
                                    val binding = ActivityLocalServerRemoteSettingsBinding(root, remoteAccess, remoteAccessHint,
                                        remoteAccessLoader, remoteAccessSettings, remoteSupport, toolbar)
                                    // The toolbar title is set and its icon button gets a
                                    // click that finishes the screen before screen is assigned
                                    // and the root is returned.
                                    val viewHolder = RemoteAccessScreen(binding, this)
                                    toolbar.title.setText(R.string.remote_access)
                                    toolbar.backButton.setOnClickListener { finish() }
                                    screen = viewHolder
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getScreenConfig() = ScreenConfig(R.color.bg_surface, R.color.bg_surface, true, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate: apiStatus=%s", SslSocketFactoryProvider.getConnectionMode())
        // In local-only mode the hint replaces the settings block and no controller fetch starts,
        // so both items keep their initial state.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            val binding = screen.binding as ActivityLocalServerRemoteSettingsBinding
            (binding.remoteAccessHint as LinearLayout).visibility = View.VISIBLE
            (binding.remoteAccessSettings as LinearLayout).visibility = View.GONE
            return
        }

        val binding = screen.binding as ActivityLocalServerRemoteSettingsBinding
        (binding.remoteAccessHint as LinearLayout).visibility = View.GONE
        // Both items show loading until the fetch result comes back through the RemoteControllerListener
        // passed to fetchController below.
        ImageOptions.showLoading(binding.remoteAccess as CyberixListItem)
        ImageOptions.showLoading(binding.remoteSupport as CyberixListItem)

        controllerRepository.fetchController(controllerRepository.getDefaultController(),
            RemoteControllerListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropertyChange(propChangeMessage: PropChangeMessage) {
        val controller = controllerBinding
        if (controller != null && controller.device.id == propChangeMessage.deviceId) {
            when (propChangeMessage.propertyId) {
                "OVPN_STATE_0" -> screen.updateRemoteState(propChangeMessage.value, false)
                "SUPPORT_STATE_0" -> Timber.i("Remote support state changed: %s", propChangeMessage.value)
            }
        }
    }

    /**
     * The base handler always runs first, and the screen update happens only once a controller is
     * bound.
     */
    override fun onRemoteStateChanged(remoteStateChanged: RemoteStateChanged) {
        super.onRemoteStateChanged(remoteStateChanged)
        if (controllerBinding == null) {
            return
        }

        screen.updateRemoteState(remoteStateChanged.state, true)
    }
}
