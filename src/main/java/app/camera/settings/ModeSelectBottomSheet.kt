/*
 * Fragment that shows a list of modes in a RecyclerView. onCreateView inflates the layout and
 * builds the binding. onViewCreated then attaches a layout manager and an adapter fed by the
 * lazily provided items and selected mode. onDestroyView drops the binding, so the binding is
 * non-null only between these two callbacks.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.LinearListBinding
import org.cyberix.android.app.smart_home_services.R
import app.util2.SharedHelpers

class ModeSelectBottomSheet : Fragment() {
    var binding: LinearListBinding? = null

    /**
     * Each value comes from ModeSelectArgumentProvider with its own kind, from 0 to 2. Each is
     * computed on first access and then reused.
     */
    @Suppress("UNCHECKED_CAST")
    val requestKey by lazy(ModeSelectArgumentProvider(this, 0) as () -> String)
    private val modeItems by lazy(ModeSelectArgumentProvider(this, 1))
    private val selectedMode by lazy(ModeSelectArgumentProvider(this, 2))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.mode_select_bottom_sheet, container, false)
        // If the recycler is missing from the layout, a NullPointerException is thrown with the
        // view's resource name.
        val recycler = SharedHelpers.findChildViewById(view, R.id.modesRecycler) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.modesRecycler)))
        // The root of the layout must be a LinearLayout, or this cast throws.
        val root = view as LinearLayout
        binding = LinearListBinding(root, recycler, 2)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting the binding to null means the fragment holds no views after they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireNotNull throws IllegalArgumentException if this runs while no binding exists.
        requireNotNull(binding).recycler.layoutManager = LinearLayoutManager(requireContext())
        // The items are cast to a List and the selected mode to a String before the adapter is
        // built. ModeOptionResult receives this fragment.
        requireNotNull(binding).recycler.adapter = ModeOptionAdapter(
            modeItems as List<ModeOption>,
            selectedMode as String,
            ModeOptionResult(this, requestKey, "mode_select_selected_value"),
        )
    }
}
