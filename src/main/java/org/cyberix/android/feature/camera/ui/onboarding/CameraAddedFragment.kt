/*
 * Shows the final onboarding screen after a camera is added. It inflates the layout, checks that
 * the done button, image and title exist, and keeps them in a binding. Once the view is created,
 * it wires the button to a click dispatcher. The binding exists only between onCreateView and
 * onDestroyView, so onViewCreated depends on a successful onCreateView having run first.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.audio.CameraBaseFragment
import app.audio.CameraHost

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraFragmentAddedBinding

import com.google.android.material.button.MaterialButton

import org.cyberix.android.app.smart_home_services.R

import androidx.viewbinding.ViewBindings

/**
 * Завершающий экран онбординга после добавления камеры.
 *
 * Единственный активный виджет — кнопка `feature_camera_added_done`.
 */
class CameraAddedFragment : CameraBaseFragment() {

    override fun getNextDestination(): Int = 0

    var binding: FeatureCameraFragmentAddedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_fragment_added, null, false)
        // id первого не найденного обязательного view для сообщения об ошибке
        var missingId = R.id.feature_camera_added_done
        val button = ViewBindings.findChildViewById(view, R.id.feature_camera_added_done) as MaterialButton?
        if (button != null) {
            // Each nested check first moves missingId on to the next view before looking it up, so
            // a failed lookup reports exactly that view; for example, a missing title leaves
            // missingId at feature_camera_added_title.
            missingId = R.id.feature_camera_added_image
            if (ViewBindings.findChildViewById(view, R.id.feature_camera_added_image) as ImageView? != null) {
                missingId = R.id.feature_camera_added_title
                if (ViewBindings.findChildViewById(view, R.id.feature_camera_added_title) as TextView? != null) {
                    val root = view as FrameLayout
                    binding = FeatureCameraFragmentAddedBinding(root, button)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here, so a later onViewCreated without a new onCreateView fails in
        // requireNotNull instead of using a binding for a destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding: FeatureCameraFragmentAddedBinding = requireNotNull(binding)
        (binding.button as MaterialButton).setOnClickListener { (requireActivity() as CameraHost).getHostActivity().activity.finish() }
    }

}
