/*
 * Shows a layout with a hub image, a title, a text and a proceed button, entering and exiting with
 * a slide-right transition. onCreateView checks that each required view exists, stores the root
 * and the button in vb, and wires the button's click. The status bar takes the bg colour while the
 * fragment is started and is set back to white when it stops.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import androidx.transition.TransitionInflater
import fragments.BaseFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentHubNotConnectedBinding
import org.cyberix.android.designapi.CyberixButton

class HubNotConnectedFragment : BaseFragment() {

    lateinit var vb: FragmentHubNotConnectedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transition is inflated twice, so the enter and exit transitions are separate
        // objects.
        val transitions = TransitionInflater.from(requireContext())
        transitions.inflateTransition(R.transition.slide_right).also { setEnterTransition(it) }
        transitions.inflateTransition(R.transition.slide_right).also { setExitTransition(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_hub_not_connected, null, false
        )
        // missingId advances past each view that is found, so the exception names the first one
        // missing.
        var missingId = R.id.hubImage
        if ((ViewBindings.findChildViewById<ImageView>(view, R.id.hubImage)) != null) {
            missingId = R.id.hubNotConnectedText
            if ((ViewBindings.findChildViewById<TextView>(view, R.id.hubNotConnectedText)) != null) {
                missingId = R.id.hubNotConnectedTitle
                if ((ViewBindings.findChildViewById<TextView>(view, R.id.hubNotConnectedTitle)) != null) {
                    missingId = R.id.proceedSaveScriptButton
                    val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.proceedSaveScriptButton)
                    if (button != null) {
                        // vb is assigned only once all four views are found; its root is what the
                        // fragment returns.
                        vb = FragmentHubNotConnectedBinding(view as ConstraintLayout, button)
                        button.setOnClickListener(HubNotConnectedCloseClick(this))
                        return vb.root
                    }
                }
            }
        }
        // Reached when any lookup returns null; throws with that view's resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
        val window = requireActivity().window
        // Recolours the status bar while the fragment is started.
        window.statusBarColor = requireContext().getColor(R.color.bg)
    }

    override fun onStop() {
        super.onStop()
        val window = requireActivity().window
        // Always sets white on stop, whatever colour the bar had before onStart.
        window.statusBarColor = requireContext().getColor(R.color.white)
    }
}
