/*
 * Shows the server-choice bottom sheet, which offers a default server, an optional local server
 * and an edit icon for the URL. onCreateView inflates the layout and wraps its four required views
 * in a binding. onViewCreated shows the default server address, wires the click and selection
 * listeners and restores the saved choice, and onStart may ask for fine location permission. The
 * listener classes read serverListener and the binding back from this fragment, so serverListener
 * must be set from outside before any of them fires.
 */
package app.cytador

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.StepCameraAbilityBinding
import com.google.android.material.radiobutton.MaterialRadioButton
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import permissions.PermissionRationaleDialog
import java.util.Locale

class ServerBottomSheetFragment : Fragment() {
    lateinit var serverListener: ServerBottomSheetListener
    lateinit var vb: ServerListBinding

    /** Asks the system for the given runtime permissions; the sheet reads no grant result. */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    fun launchPermissionRequest(permissions: Array<String>) {
        permissionLauncher.launch(permissions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without a parent, so layout params from the container are not
        // applied to the root.
        val rootView = inflater.inflate(R.layout.server_bottom_sheet_list, null, false)
        val defaultServer = R.id.default_server
        // Each required child is looked up in turn, and the first one missing stops inflation with
        // a NullPointerException naming its resource. For example, a layout without edit_url fails
        // there even if the later views exist.
        val defaultServerView = ViewBindings.findChildViewById<MaterialRadioButton>(rootView, defaultServer)
        if (defaultServerView != null) {
            val editUrl = R.id.edit_url
            val editUrlView = ViewBindings.findChildViewById<ImageView>(rootView, editUrl)
            if (editUrlView != null) {
                val localServer = R.id.local_server
                val localServerView = ViewBindings.findChildViewById<MaterialRadioButton>(rootView, localServer)
                if (localServerView != null) {
                    val radioGroup = R.id.server_radio_group
                    val radioGroupView = ViewBindings.findChildViewById<RadioGroup>(rootView, radioGroup)
                    if (radioGroupView != null) {
                        // The root is cast to LinearLayout, so the layout's top element must be
                        // one.
                        vb = ServerListBinding(rootView as LinearLayout,
                            defaultServerView, editUrlView, localServerView, radioGroupView)
                        return rootView
                    } else {
                        val missingId: String = rootView.resources.getResourceName(radioGroup)
                        throw NullPointerException("Missing required view with ID: ".plus(missingId))
                    }
                } else {
                    val missingId: String = rootView.resources.getResourceName(localServer)
                    throw NullPointerException("Missing required view with ID: ".plus(missingId))
                }
            } else {
                val missingId: String = rootView.resources.getResourceName(editUrl)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        } else {
            val missingId: String = rootView.resources.getResourceName(defaultServer)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }

    override fun onStart() {
        super.onStart()
        // Fine location is requested only when this flag is set. If the system says a rationale is
        // due, the rationale dialog is shown and this start returns without the direct request.
        if (SslSocketFactoryProvider.trustAll) {
            if (requireActivity().shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                val dialogRationale = PermissionRationaleDialog(requireContext(), LocationPermissionRequest(this))
                dialogRationale.show()

                return
            }
            launchPermissionRequest(arrayOf("android.permission.ACCESS_FINE_LOCATION"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val defaultServerButton: TextView = vb.defaultServer as MaterialRadioButton
        // The stored server URL is force-unwrapped, so a null value throws here.
        var serverUrl = SslSocketFactoryProvider.deviceSettings.getServerUrl()!!
        // Show the address without its https:// scheme
        if (serverUrl.lowercase(Locale.getDefault()).startsWith("https://")) {
            serverUrl = serverUrl.split("https://".toRegex(RegexOption.IGNORE_CASE)).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }
        defaultServerButton.text = serverUrl
        (vb.defaultServer as MaterialRadioButton).setOnClickListener(ServerSheetClickListener(this, 0))
        (vb.localServer as MaterialRadioButton).setOnClickListener(ServerSheetClickListener(this, 1))
        (vb.viewModel as RadioGroup).setOnCheckedChangeListener(ServerRadioListener(this))
        // The local server is hidden only when both the flag and the slgate preference are false,
        // and the default server is then checked.
        if (!SslSocketFactoryProvider.trustAll && !SslSocketFactoryProvider.deviceSettings.authPrefs.getBoolean("slgate",false)) {
            (vb.localServer as MaterialRadioButton).visibility = View.GONE
            (vb.defaultServer as MaterialRadioButton).isChecked  = true
        } else {
            (vb.localServer  as MaterialRadioButton).visibility = View.VISIBLE
        }

        // picked_server defaults to 1, so with nothing saved the default server is checked, and
        // any other stored value checks the local server. This runs after the visibility step, so
        // it decides the final selection.
        // While the local server is hidden, the default one is checked whatever is stored.
        if (SslSocketFactoryProvider.deviceSettings.authPrefs.getInt("picked_server", 1) == 1 || (vb.localServer as MaterialRadioButton).visibility != View.VISIBLE) {
            (vb.defaultServer as MaterialRadioButton).isChecked = true
        } else {
            (vb.localServer as MaterialRadioButton).isChecked = true
        }
        (vb.editUrl as ImageView).setOnClickListener(ServerSheetClickListener(this, 2))
    }
}
