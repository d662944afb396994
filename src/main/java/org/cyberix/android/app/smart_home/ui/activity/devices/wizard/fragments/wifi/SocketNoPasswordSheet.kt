/*
 * Shows a page with an image and a done button, hosted inside a dialog fragment. The image
 * resource comes from the "image" argument. Pressing done dismisses the parent dialog. The binding
 * exists only between onCreateView and onDestroyView.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home_services.databinding.BottomSheetSocketNoPasswordBinding

class SocketNoPasswordSheet : Fragment() {

    /**
     * Nullable so that onDestroyView can release the view.
     */
    private var binding: BottomSheetSocketNoPasswordBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetSocketNoPasswordBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller must supply the "image" argument, because requireArguments throws when no
        // arguments are set.
        binding!!.image.setImageResource(requireArguments().getInt("image"))
        binding!!.done.setOnClickListener {
            (parentFragment as? DialogFragment)?.dismiss()
        }
    }

}
