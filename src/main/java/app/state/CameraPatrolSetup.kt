/*
 * The camera patrol setup role of the merged app.state.StateHolder (its camera details
 * constructor), written from its callers: the details fragment's renderers.patrolSetup
 * (fragment, isActive, onSetupResult), CameraDetailsAction kinds 6 and else, CameraActionInvoker
 * and CameraDetailsBackClickListener. It works on the details screen's own patrol views.
 */
package app.state

import android.os.Bundle
import android.view.View
import app.auth2.ResultHandler
import app.camera3.CameraDetailsBackClickListener
import app.camera3.DeviceControlCallback
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

class CameraPatrolSetup(
    @JvmField val fragment: CameraDetailsFragment,
    @JvmField val binding: FragmentCameraDetailsBinding,
) {
    /** True while the user is placing the patrol points. */
    @JvmField
    var isActive: Boolean = false

    /**
     * Shows loading on the patrol button and sends "1" or "0" for CHANGE_PATROL_ON_OFF; the
     * button stops loading with the answer (ResultHandler kind 1), and a refused change shows the
     * camera error.
     */
    fun togglePatrol(enabled: Boolean) {
        val button = binding.patrolProgressButton
        button.startLoading()
        fragment.setCameraParam("CHANGE_PATROL_ON_OFF", if (enabled) "1" else "0", ResultHandler(this, enabled))
    }

    /**
     * The result of the patrol settings screen: only a bundle carrying the spot setup key enters
     * setup, a null value standing for the first point "1".
     */
    fun onSetupResult(bundle: Bundle) {
        if (!bundle.containsKey("key_start_patrol_spot_setup")) return
        isActive = true
        // The back button becomes a close icon that asks before quitting the setup.
        binding.toolbar.backButton.setIconResource(R.drawable.ic_symbol_xmark)
        binding.toolbar.backButton.setOnClickListener(CameraDetailsBackClickListener(this, 1))
        showPatrolSetup(bundle.getString("key_start_patrol_spot_setup") ?: "1")
        fragment.updateTopButtons()
        fragment.updateControlsVisibility(false)
    }

    /**
     * "1" selects the starting-point title and "2" the final-point title; the step reads "2 of 2"
     * for the final point, else "1 of 2". A null value means the points are placed and the button
     * offers enabling patrol.
     */
    fun showPatrolSetup(value: String?) {
        if (value == "1") binding.patrolSetupTitle.setText(R.string.setup_starting_point)
        else if (value == "2") binding.patrolSetupTitle.setText(R.string.setup_final_point)
        binding.patrolSetupStage.text = "${if (value == "2" || value == null) "2" else "1"} ${fragment.getString(R.string.of)} 2"
        binding.patrolSetupTitle.visibility = View.VISIBLE
        binding.patrolSetupStage.visibility = View.VISIBLE
        val button = binding.patrolProgressButton
        button.visibility = View.VISIBLE
        button.setText(if (value != null) R.string.set_point else R.string.enable_patrol)
        button.setOnClickListener(PatrolSpotClickListener(value, this))
    }

    /**
     * Saves the patrol point being placed ("1" the starting point, "2" the final one) as the
     * camera's SAVE_PATROL_SPOT ability; DeviceControlCallback updates the fragment's patrol facts
     * before the answer arrives here.
     */
    fun savePatrolSpot(number: String) {
        binding.patrolProgressButton.startLoading()
        val ability = ECameraAbility.SAVE_PATROL_SPOT
        fragment.setCameraParam(ability.lowerName, number,
            DeviceControlCallback(ability.name, fragment, number) { saved -> onSpotSaved(number, saved) })
    }

    /** A saved starting point moves on to the final one; a saved final point offers enabling patrol. */
    fun onSpotSaved(number: String, saved: Boolean) {
        binding.patrolProgressButton.hideLoading()
        if (!saved) {
            fragment.showErrorSnackbar(R.string.feature_camera_error)
            return
        }
        showPatrolSetup(if (number == "1") "2" else null)
    }

    /**
     * Leaves setup: clears the flag, hides the three patrol views and gives the screen its
     * normal back button (closing the screen), top buttons and controls back.
     */
    fun bindStubView() {
        isActive = false
        binding.patrolSetupTitle.visibility = View.GONE
        binding.patrolSetupStage.visibility = View.GONE
        binding.patrolProgressButton.visibility = View.GONE
        binding.toolbar.backButton.setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
        binding.toolbar.backButton.setOnClickListener(CameraDetailsBackClickListener(this, 0))
        fragment.updateTopButtons()
        fragment.updateControlsVisibility(false)
    }
}
