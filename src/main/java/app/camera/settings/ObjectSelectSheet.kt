/*
 * Fragment that lists the detection objects to choose from, the twin of ModeSelectBottomSheet for
 * the line-cross and perimeter settings. The request key, the options and the current choice come
 * from the arguments through DetectionObjectArgumentProvider; a click reaches ModeOptionResult,
 * which hands the chosen value back under requestKey.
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

class ObjectSelectSheet : Fragment() {
    var binding: LinearListBinding? = null

    @Suppress("UNCHECKED_CAST")
    val requestKey by lazy(DetectionObjectArgumentProvider(this, 0) as () -> String)
    private val options by lazy(DetectionObjectArgumentProvider(this, 1))
    private val current by lazy(DetectionObjectArgumentProvider(this, 2))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.mode_select_bottom_sheet, container, false)
        val recycler = SharedHelpers.findChildViewById(view, R.id.modesRecycler) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.modesRecycler)))
        val root = view as LinearLayout
        binding = LinearListBinding(root, recycler, 2)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireNotNull(binding).recycler.layoutManager = LinearLayoutManager(requireContext())
        requireNotNull(binding).recycler.adapter = ModeOptionAdapter(
            options as List<ModeOption>,
            current as String,
            ModeOptionResult(this, requestKey, "detection_object_select_selected_value"),
        )
    }
}
