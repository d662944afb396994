/*
 * Bottom sheet that inflates a fixed layout holding a close image, wires that image to a click
 * listener and sets the system bar color once its view exists.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentSubscribeBottomSheetBinding
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils

class SubscribeBottomSheetFragment : BottomSheetDialogFragment() {
    private var binding: FragmentSubscribeBottomSheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_subscribe_bottom_sheet, null, false)
        // The close image is the only required view; without it inflation fails with a
        // NullPointerException naming the missing ID.
        val close = ViewBindings.findChildViewById<ImageView>(view, R.id.close)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.close)
            )
        val root = view as LinearLayout
        binding = FragmentSubscribeBottomSheetBinding(root, close)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy.
        binding = null
    }

    /**
     * binding!! relies on onCreateView having run first, which the fragment lifecycle ensures
     * before this call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.close.setOnClickListener(
            { dismiss() }
        )
        AppUtils.applyNavigationBarContrast(this, R.color.colorActivity)
    }

}
