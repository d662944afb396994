/*
 * Lists cameras in a bottom sheet so the user can pick one. The camera list and the currently
 * selected id come from the arguments. Tapping an item posts its id as the selectedId fragment
 * result on the parent fragment manager and then dismisses the sheet.
 */
package app.scripts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils
import app.ui.binding.RecyclerPairBinding
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home_services.R

class CameraPickSheetFragment : Fragment() {

    private var binding: RecyclerPairBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_notification_camera_pick, container, false)
        if (view == null) {
            throw NullPointerException("rootView")
        }
        // The layout root is itself the RecyclerView, so it fills both binding slots.
        val recyclerView = view as RecyclerView
        binding = RecyclerPairBinding(recyclerView, recyclerView, 0)
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheet = parentFragment as? BottomSheetFragment
        bottomSheet?.let { AppUtils.applyNavigationBarContrast(it, R.color.bg) }

        val args = requireArguments()

        // A missing items list becomes an empty list, so the adapter always gets one.
        val items = BundleCompat.getParcelableArrayList(args, "items", CameraPickItem::class.java)
            ?: emptyList()
        val selectedId = args.getString("selectedId") ?: ""

        // Both the result key and the bundle key are selectedId, and listeners on the parent
        // fragment manager read the id from that bundle.
        binding!!.rootView.adapter = CameraPickAdapter(items, selectedId, { item: CameraPickItem ->
            parentFragmentManager.setFragmentResult("selectedId", bundleOf("selectedId" to item.id))
            (parentFragment as? BottomSheetFragment)?.dismiss()
        }, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared with the view; the binding!! in onViewCreated depends on
        // onCreateView having set it.
        binding = null
    }
}
