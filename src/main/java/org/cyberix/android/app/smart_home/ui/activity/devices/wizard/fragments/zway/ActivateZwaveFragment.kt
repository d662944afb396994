/*
 * Wizard step that waits for a Z-Wave device to be added and then moves the wizard on.
 * restartActivation cancels any adding on the current hub, resets the device manager and clears
 * the activity-wide ProgressViewModel before passing WizardConsumer(1) to runIfActive;
 * onSettingsReady triggers it. Between onStart and onStop the fragment receives DeviceAddedMessage
 * from EventBus. It also advances from onAssociationProgress when unified adding is on, the
 * network is not locating and the shared processing state is true. showTimeoutError switches the
 * layout to an error view, and its flag is restored from the saved state after recreation.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentActivateZwaveWizardBinding
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.stage.WizardConsumer
import state.events.LazyUtils
import androidx.viewbinding.ViewBindings
import app.util2.SharedHelpers
import app.wizard.pending.ActivateZwaveClickListener
import app.wizard.pending.ProgressViewModel
import app.wizard.pending.ZwaveAssociationBaseFragment

open class ActivateZwaveFragment : ZwaveAssociationBaseFragment() {

    /**
     * Set only in onCreateView, so reading binding before that throws through the non-null
     * assertion.
     */
    var _binding: FragmentActivateZwaveWizardBinding? = null
    val binding get() = _binding!!

    /**
     * Becomes true once showTimeoutError runs. It is saved under "zwave_activation_timed_out" and
     * read back in onViewCreated.
     */
    var zwaveTimedOut = false

    val retryCallback = ActivateZwaveCallback(this)

    fun restartActivation() {
        // An empty hubKey means no cancel request is sent, but resetAdding still runs either way.
        if (hubKey.isNotEmpty()) {
            deviceManager.cancelAddDevice(hubKey)
        }
        deviceManager.resetAdding()

        // The view model is scoped to the activity, so clearing errorMessage and passing false to
        // processingState here affects every wizard step that shares it.
        ViewModelProvider(requireActivity())[ProgressViewModel::class.java]
            .apply {
                errorMessage = null
                processingState.value = false
            }

        getWizardActivityRunIfActive(WizardConsumer(1))
    }

    /**
     * Hides the image and hint, shows the error container, support text and retry button, and
     * swaps the title for the search error text.
     */
    fun showTimeoutError() {
        zwaveTimedOut = true
        // A retry's result may land once the view is gone; there is then nothing to show.
        val binding = _binding ?: return
        binding.activateImage.isVisible = false
        binding.errorContainer.isVisible = true
        binding.activateTitle.setText(R.string.device_adding_error_search)
        binding.activateHint.isVisible = false
        binding.errorSupportText.isVisible = true
        binding.retryButton.isVisible = true
    }

    /**
     * The retry's add request failed (retryCallback): the activation stops and the error view with
     * its retry button comes back.
     */
    fun stopProgress() {
        ViewModelProvider(requireActivity())[ProgressViewModel::class.java].processingState.value = false
        showTimeoutError()
    }

    /**
     * The hub refused the retry (400): the adding still open on it is cancelled, so the next retry
     * starts a new one, as restartActivation does.
     */
    fun onBadRequest() {
        if (hubKey.isNotEmpty()) {
            deviceManager.cancelAddDevice(hubKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the timeout flag is written, so it is the only view state that is rebuilt after
        // recreation.
        outState.putBoolean("zwave_activation_timed_out", zwaveTimedOut)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root takes no layout params from a container.
        val view = inflater.inflate(R.layout.fragment_activate_zwave_wizard, null, false)
        // Id of the first required child that is missing, reported in the error below
        var missingId = R.id.activateHint
        // Each lookup first updates missingId, so a failure names the exact view. For example, if
        // activateTitle is absent, the exception reports R.id.activateTitle.
        val activateHint = ViewBindings.findChildViewById<View>(view, R.id.activateHint) as TextView?
        if (activateHint != null) {
            missingId = R.id.activateImage
            val activateImage = ViewBindings.findChildViewById<View>(view, R.id.activateImage) as ImageView?
            if (activateImage != null) {
                missingId = R.id.activateTitle
                val activateTitle = ViewBindings.findChildViewById<View>(view, R.id.activateTitle) as TextView?
                if (activateTitle != null) {
                    missingId = R.id.cancel
                    val cancelButton = ViewBindings.findChildViewById<View>(view, R.id.cancel) as CyberixButton?
                    if (cancelButton != null) {
                        missingId = R.id.contentScroll
                        // The scroll view must exist, but it is not kept in the binding.
                        if ((ViewBindings.findChildViewById<View>(view, R.id.contentScroll) as NestedScrollView?) != null) {
                            missingId = R.id.errorContainer
                            val errorContainer = ViewBindings.findChildViewById<View>(view, R.id.errorContainer) as FrameLayout?
                            if (errorContainer != null) {
                                missingId = R.id.errorSupportText
                                val errorSupportText = ViewBindings.findChildViewById<View>(view, R.id.errorSupportText) as TextView?
                                if (errorSupportText != null) {
                                    missingId = R.id.retry
                                    val retryButton = ViewBindings.findChildViewById<View>(view, R.id.retry) as CyberixButton?
                                    if (retryButton != null) {
                                        // The root must be a ConstraintLayout; any other type
                                        // makes this cast throw.
                                        val root = view as ConstraintLayout
                                        _binding = FragmentActivateZwaveWizardBinding(
                                            root, activateHint, activateImage, activateTitle, cancelButton,
                                            errorContainer, errorSupportText, retryButton
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" name of the first missing id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onSettingsReady() {
        restartActivation()
    }

    override fun onStart() {
        super.onStart()
        // Registration pairs with onStop, so onDeviceAdded fires only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(resources.getColor(R.color.bg, null))
        if (activity != null) {
            LazyUtils.setBarColors(requireActivity().window, R.color.bg, R.color.bg, true)
        }

        binding.cancelButton.setOnClickListener(ActivateZwaveClickListener(this, 0))
        binding.retryButton.setOnClickListener(ActivateZwaveClickListener(this, 1))

        SharedHelpers.highlightText(
            binding.errorSupportText,
            getString(R.string.try_again_or_contact_support),
            getString(R.string.contact_support_simple),
            resources.getColor(R.color.text_link, null)
        )

        binding.errorSupportText.setOnClickListener(ActivateZwaveClickListener(this, 2))

        // A missing bundle gives false. This runs after the listeners are attached, so a restored
        // error view already has working retry and support clicks.
        zwaveTimedOut = savedInstanceState?.getBoolean("zwave_activation_timed_out") == true
        if (zwaveTimedOut) {
            showTimeoutError()
        }

        ViewModelProvider(requireActivity())[ProgressViewModel::class.java]
            .processingLiveData
            .observe(viewLifecycleOwner, ZwaveActivationObserver(this))
    }

    override fun isProcessAdding(): Boolean {
        return true
    }

    override fun isProcessAddingScreen(): Boolean {
        return true
    }

    override fun onAssociationStart() {
    }

    override fun onAssociationProgress() {
        // Both flags are read on every progress call, so changing either one while this step is
        // shown changes whether it advances.
        val isUnified = (requireActivity() as WizardActivity).isUnifiedAddingEnabled()
        val isNetworkLocating = SslSocketFactoryProvider.deviceSettings.isNetworkLocating()

        if (isUnified && !isNetworkLocating) {
            val progress = ViewModelProvider(requireActivity())[ProgressViewModel::class.java]
                .processingState

            // Setting the state to false before navigating means a later progress call finds it
            // false and does not navigate a second time.
            if (progress.value == true) {
                progress.value = false
                onNextScreen()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDeviceAdded(message: DeviceAddedMessage) {
        // A message without deviceInfo is ignored completely, with no navigation.
        val info = message.deviceInfo ?: return
        // In legacy mode the message goes to deviceManager, and the device info is stored under
        // "ZWAVE_ADDED_DEVICE" in this fragment's arguments. In unified mode the step only
        // advances.
        if (!(requireActivity() as WizardActivity).isUnifiedAddingEnabled()) {
            deviceManager.onDeviceAdded(message)
            requireArguments().putSerializable("ZWAVE_ADDED_DEVICE", info)
        }
        onNextScreen()
    }

    override fun getNavigationId(): Int {
        val wizardActivity = requireActivity() as WizardActivity
        // Uses the same unified-adding flag as onDeviceAdded, so the destination matches the
        // branch taken there.
        return if (wizardActivity.isUnifiedAddingEnabled()) R.id.toUnifiedAdding else R.id.toLegacyAdding
    }
}
