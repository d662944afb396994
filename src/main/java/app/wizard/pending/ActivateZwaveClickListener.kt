/*
 * Handles the buttons of the Z-Wave activation screen, with kind selecting the action. Kind 0
 * restarts activation. Kind 2 and above open help. Kind 1 acts only after a timeout: it resets the
 * layout to the activation prompt, clears the error state on the activity-scoped
 * ProgressViewModel, and sends a new add-device request for the controller.
 */
package app.wizard.pending

import androidx.lifecycle.ViewModelProvider
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ActivateZwaveFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.DeviceInfo

class ActivateZwaveClickListener(
    @JvmField val fragment: ActivateZwaveFragment,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> this.fragment.restartActivation()

            1 -> {
                val fragment = this.fragment
                // The flag is cleared at once, so a second tap cannot send another add request for
                // the same timeout.
                if (fragment.zwaveTimedOut) {
                    fragment.zwaveTimedOut = false
                    (fragment.binding.errorContainer as FrameLayout).setVisibility(View.GONE)
                    (fragment.binding.activateImage as ImageView).setVisibility(View.VISIBLE)
                    (fragment.binding.activateTitle as TextView)
                        .setText(R.string.activate_zwave_mode)
                    (fragment.binding.activateHint as TextView).setVisibility(View.VISIBLE)
                    (fragment.binding.errorSupportText as TextView).setVisibility(View.GONE)
                    (fragment.binding.retryButton as CyberixButton).setVisibility(View.GONE)

                    val activity = fragment.requireActivity()
                    val store = activity.viewModelStore
                    val factory = activity.defaultViewModelProviderFactory
                    // The provider is built on the activity's store, so the ProgressViewModel
                    // returned here is the same instance that other fragments of this activity
                    // get.
                    val provider = ViewModelProvider(
                        store,
                        factory,
                        activity.defaultViewModelCreationExtras,
                    )
                    val modelClass = ProgressViewModel::class
                    val qualifiedName = modelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    // The key has the same form as ViewModelProvider's default key, so this finds
                    // the instance a plain get would return.
                    val progressViewModel = provider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                        modelClass.java,
                    ) as ProgressViewModel

                    progressViewModel.errorMessage = fragment.hubKey
                    progressViewModel.processingState.value = false

                    // Each retry gets a fresh operation id from createAddingOperationId, and the
                    // fragment's retryCallback receives the result.
                    fragment.deviceManager.startAddDevice(
                        fragment.hubKey,
                        DeviceInfo(
                            "Z_WAY_DEVICE",
                            SslSocketFactoryProvider.createAddingOperationId(),
                        ),
                        fragment.requireActivity() as SmartHomeBaseActivity,
                        fragment.retryCallback,
                    )
                }
            }

            else -> {
                (this.fragment.requireActivity() as SmartHomeBaseActivity).needHelp(null)
            }
        }
    }
}
