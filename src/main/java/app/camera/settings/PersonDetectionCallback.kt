/*
 * Serves as both save callbacks of the person-detection sensitivity screen: type 0 ends loading
 * and exits through exitAfterSave, while any other type restores the slider to the applied
 * sensitivity, disables saving and shows the connection error.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.PersonDetectionSensitivityFragment

class PersonDetectionCallback(private val fragment: PersonDetectionSensitivityFragment, private val type: Int) : Function0<Unit> {

    override fun invoke() {
        when (type) {
            0 -> {
                // Does nothing once the fragment's view is gone.
                if (fragment.view != null) {
                    fragment.binding!!.completeButton.hideLoading()
                    fragment.exitAfterSave()
                }
            }
            else -> {
                if (fragment.view != null) {
                    fragment.binding!!.completeButton.hideLoading()
                    fragment.binding!!.levelSlider.setValue(fragment.sensitivity.toFloat())
                    fragment.binding!!.completeButton.isEnabled = false
                    fragment.showConnectionError()
                }
            }
        }
    }
}
