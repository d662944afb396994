/*
 * Shows the local hubs of a shared ScriptViewModel as a list and reports the tapped hub to a
 * listener taken from y's own y. W inflates the layout and keeps the binding. h0 fills the list
 * and marks the hub the script has selected. Y drops the binding again.
 */
package app.cytador

import androidx.viewbinding.ViewBindings
import app.ui.binding.LinearListBinding
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import sections.SectionsAdapter

class HubPickBottomSheet : Fragment() {
    var dataBinding: LinearListBinding? = null
    var listener: IHubSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val grandParent = parentFragment?.parentFragment
        if (grandParent is IHubSelectedListener) {
            listener = grandParent
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied.
        val view = inflater.inflate(R.layout.hubs_bottom_sheet_list_new, null, false)
        val recycler = ViewBindings.findChildViewById(view, R.id.hubsRecycler) as RecyclerView?
        if (recycler == null) {
            val resourceName = view.resources.getResourceName(R.id.hubsRecycler)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as LinearLayout
        dataBinding = LinearListBinding(layout, recycler, 0)
        return layout
    }

    override fun onDestroyView() {
        // h0 uses dataBinding!!, so it must run after W and before Y.
        dataBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        parentFragment
            ?.view
            ?.findViewById<TextView?>(R.id.sheetTitle)
            ?.gravity = Gravity.CENTER

        val activity = requireActivity()
        val store = activity.viewModelStore
        val factory = activity.defaultViewModelProviderFactory
        val provider = ViewModelProvider(store, factory, activity.defaultViewModelCreationExtras)
        val modelClass = ScriptViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key is the string androidx's ViewModelProvider builds by default. This shares the
        // ScriptViewModel stored under that key in the store and creates one only if it is absent.
        val viewModel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName,
            modelClass.java
        )

        // A null hub in localHubs throws here.
        val hubList = viewModel.getHubList().map { hub ->
            HubItem(
                hub = hub!!,
                title = viewModel.getHubDisplayName(hub),
            )
        }

        // Stays -1 when no hub matches the script's getHubNodeId().
        val selectedHubPos = hubList.indexOfFirst { it.hub.hubNodeId == viewModel.script.getHubNodeId() }

        val sts = SectionsAdapter(
            hubList,
            selectedHubPos,
            { item: HubItem ->
                listener?.onHubSelected(item.hub)
            }
        )

        dataBinding!!.recycler.adapter = sts
    }
}
