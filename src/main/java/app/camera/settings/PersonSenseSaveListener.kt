/*
 * Save button of the person-detection sensitivity screen: shows the button's progress and sends
 * the slider value as CHANGE_PERSON_SENSE; PersonDetectionCallback type 0 handles the success and
 * type 1 the failure.
 */
package app.camera.settings

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.PersonDetectionSensitivityFragment

class PersonSenseSaveListener(val fragment: PersonDetectionSensitivityFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val binding = fragment.binding ?: return
        binding.completeButton.showLoading()
        (fragment.requireActivity() as CameraDetailsActivity).applyAbilities(
            listOf("CHANGE_PERSON_SENSE" to binding.levelSlider.getValue().toString()),
            PersonDetectionCallback(fragment, 0),
            PersonDetectionCallback(fragment, 1),
        )
    }
}
