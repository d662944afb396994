/*
 * Hosts group creation: it builds a content view whose toolbar is titled for device-group
 * creation, then on first creation adds a MarketFragment carrying the house id and the preselected
 * device id from the launching intent. onCreate dereferences binding with !!, so createContentView
 * must have run by then. onDestroy clears the binding.
 */
package org.cyberix.android.app.smart_home.ui.activity.groups

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import app.dispatch4.ViewTripleBinding
import app.ui.binding.ServerStatusBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.home.MarketFragment
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import views.ViewLookup

class GroupCreateActivity : SmartHomeBaseActivity(), ScreenActions {

    /**
     * Set by createContentView and cleared in onDestroy.
     */
    var binding: ViewTripleBinding? = null

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_group_create, null, false)
        // Binds the views one by one and reports the first missing one
        var missingId = R.id.fragmentContainerView
        // Checks the fragment container, the server status view and the toolbar, in that order;
        // missingId tracks the current check so the exception names the first view missing.
        if (ViewLookup.findChildViewById<FragmentContainerView>(view, R.id.fragmentContainerView) != null) {
            missingId = R.id.serverAvailability
            val serverAvailability: View? = ViewLookup.findChildViewById(view, R.id.serverAvailability)
            if (serverAvailability != null) {
                ServerStatusBinding.bind(serverAvailability)
                missingId = R.id.toolbar
                val toolbar: View? = ViewLookup.findChildViewById(view, R.id.toolbar)
                if (toolbar != null) {
                    val toolbarBinding = ToolbarBinding.bind(toolbar)
                    val root = view as LinearLayout
                    // onCreate reads the toolbar binding back through presenter with a cast to
                    // ToolbarBinding.
                    binding = ViewTripleBinding(root, toolbarBinding, null, 3)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The status and navigation bars both use bg_surface.
     */
    override fun getScreenConfig() = ScreenConfig(
        R.color.bg_surface,
        R.color.bg_surface,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ((binding!!.presenter as ToolbarBinding).title as TextView).text = getString(R.string.creation_device_group)
        ((binding!!.presenter as ToolbarBinding).backButton as CyberixIconButton).setOnClickListener {
            // The toolbar back button behaves like the system back action.
            onBackPressed()
        }

        // After recreation the fragment manager restores the existing MarketFragment, so adding
        // one again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = MarketFragment()
            fragment.arguments = Bundle().apply {
                // Missing intent extras are stored as null; the preselected device is read from
                // preselect_device_id but passed on under a different key.
                putString(
                    "house_id",
                    intent.getStringExtra("house_id"),
                )
                putString(
                    "group_creation_preselected_device",
                    intent.getStringExtra("preselect_device_id"),
                )
            }
            // The fragment is added with an empty tag.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainerView, fragment, "")
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases the view hierarchy reference once the activity is
        // destroyed.
        binding = null
    }
}
