/*
 * Shows the preparation step of the device-adding wizard: it adapts the title, hint and image to
 * the screen type, and it starts adding a device when proceed is pressed. onCreate makes sure an
 * arguments bundle exists. For screen type 9 on a local center it also stores a hub key there.
 * onCreateView builds the binding that onViewCreated and the click handlers dereference. A proceed
 * click sets canProceed and then either starts adding or shows the hub-not-ready dialog.
 * resetProceedButton undoes that, and onAssociationStart resets and navigates to the target picked
 * by getNavigationId. The fragment is on the app event bus only between onStart and onStop.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.network2.SslSocketFactoryProvider
import databinding.WizardPrepareZwaveBinding
import devices.model.DeviceProtocol
import org.greenrobot.eventbus.EventBus
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.DeviceInfo
import app.ui.window.WindowBars
import views.ViewLookup
import app.wizard.pending.ProgressViewModel
import app.wizard.pending.ZwaveAssociationBaseFragment

open class PrepareZwaveFragment : ZwaveAssociationBaseFragment() {

    /**
     * Null until onCreateView succeeds; the handlers use it with !!, so they assume the view
     * exists.
     */
    var binding: WizardPrepareZwaveBinding? = null
    /**
     * Filled in onStart only for screen type 16, from the MATTER_CODE argument, defaulting to an
     * empty string.
     */
    var matterCode: String = ""

    /**
     * Passed to startAddDevice only on screen type 4, so only that path resets the button and
     * navigates when association starts.
     */
    val addDeviceCallback: () -> Unit = { onAssociationStart() }
    val addDeviceErrorCallback: () -> Unit = { resetProceedButton() }

    /**
     * Set true by a proceed click and false by resetProceedButton; isNotActivateFragment returns
     * it.
     */
    var canProceed = false

    /**
     * Picks the destination by screen type: 13 goes to the Wi-Fi list, 16 to unified or legacy
     * adding, and 4 to Z-Wave activation. Every other type goes to unified adding, after making
     * sure flow_type is set, or to process adding.
     */
    override fun getNavigationId() = when (screenType) {
        13 -> R.id.toWifiList
        16 -> {
            val av = requireActivity() as WizardActivity
            if (av.isUnifiedAddingEnabled()) R.id.toAdding
            else R.id.toLegacyAdding
        }
        4 -> R.id.toActivateZwave
        else -> {
            val m = requireActivity() as WizardActivity
            if (m.isUnifiedAddingEnabled()) {
                val args = arguments
                // Writes flow_type only when it is absent, so a value supplied by the caller is
                // kept; with null arguments nothing is written and the unified target is still
                // returned.
                if (args != null && !args.containsKey("flow_type")) {
                    // Maps the activity's wizard type to the protocol of the unified adding flow
                    val flow = when (m.getWizardType()) {
                        0, 1, 3 -> DeviceProtocol.MQTT

                        4 -> DeviceProtocol.Z_WAVE

                        9 -> DeviceProtocol.ZIGBEE

                        21, 12 -> DeviceProtocol.LOCAL_PLATFORM

                        13 -> DeviceProtocol.MATTER

                        15 -> DeviceProtocol.LOCAL_PLATFORM

                        16 -> DeviceProtocol.MATTER

                        17 -> DeviceProtocol.SMART_SPEAKER

                        else -> null
                    }!!.name
                    // Stores the enum constant's name; for example, wizard type 4 stores "Z_WAVE".
                    // A wizard type outside the listed cases makes the !! throw
                    // NullPointerException.
                    args.putString(
                        "flow_type",
                        flow,
                    )
                }
                R.id.toUnifiedAdding
            } else {
                R.id.toProcessAdding
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle is needed by the HUB_KEY write below, the flow_type write in
        // getNavigationId, and arguments!! in onStart.
        if (arguments == null) {
            arguments = Bundle()
        }
        // On a local center, the Zigbee screen (type 9) stores the id of the house's Zigbee controller under HUB_KEY,
        // or an empty string when the house has no hub.
        if (screenType == 9 && SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            val hubKey = if (house.getHouse().getZigbeeController() == null) {
                Logger.log("PrepareZwaveFragment putting empty id")
                ""
            } else {
                house.getHouse().getZigbeeController()!!.id
            }
            arguments?.putString("HUB_KEY", hubKey)
        }
    }

    override fun isNotActivateFragment() = canProceed

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_prepare_zwave_wizard, null, false)
        // Binds the views one by one and reports the first missing one
        var missingId = R.id.contentScroll
        if (ViewLookup.findChildViewById<NestedScrollView>(view, R.id.contentScroll) != null) {
            missingId = R.id.help
            val help: CyberixButton? = ViewLookup.findChildViewById(view, R.id.help)
            if (help != null) {
                missingId = R.id.prepareImage
                val prepareImage: ImageView? = ViewLookup.findChildViewById(view, R.id.prepareImage)
                if (prepareImage != null) {
                    missingId = R.id.prepareTitle
                    val prepareTitle: TextView? = ViewLookup.findChildViewById(view, R.id.prepareTitle)
                    if (prepareTitle != null) {
                        missingId = R.id.proceed
                        val proceed: CyberixButton? = ViewLookup.findChildViewById(view, R.id.proceed)
                        if (proceed != null) {
                            missingId = R.id.zwayPrepareTitle
                            val zwayPrepareTitle: TextView? = ViewLookup.findChildViewById(view, R.id.zwayPrepareTitle)
                            if (zwayPrepareTitle != null) {
                                // The binding is created only once all six views are found.
                                val root = view as ConstraintLayout
                                binding = WizardPrepareZwaveBinding(
                                    root,
                                    help,
                                    prepareImage,
                                    prepareTitle,
                                    proceed,
                                    zwayPrepareTitle,
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the last id checked, so the message names the first view not found; for
        // example, a layout without R.id.help reports that id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun showHubNotReadyDialog() {
        // Resetting first re-enables the button and clears canProceed whenever the dialog appears.
        resetProceedButton()
        super.showHubNotReadyDialog()
    }

    override fun onAssociationStart() {
        resetProceedButton()
        onNextScreen()
    }

    fun resetProceedButton() {
        canProceed = false
        // The safe call lets a reset after the view is gone change only canProceed.
        binding?.proceed?.setEnabled(true)
    }

    fun startAdding() {
        // Screen type 9 adds a Zigbee device; every other screen type adds a Z-Way device.
        val deviceType = if (screenType == 9) {
            "ZIGBEE_DEVICE"
        } else {
            "Z_WAY_DEVICE"
        }
        // Only screen type 4 disables the button, primes the progress model and passes a callback.
        // Other types pass null, so the button stays enabled and canProceed stays true.
        if (screenType == 4) {
            binding!!.proceed.setEnabled(false)
            requireActivity().apply {
                // The model is scoped to the activity, so other fragments of the same activity get
                // this instance with the hub key already set.
                ViewModelProvider(
                    viewModelStore,
                    defaultViewModelProviderFactory,
                    defaultViewModelCreationExtras,
                )[ProgressViewModel::class]
                    .apply {
                        errorMessage = hubKey
                        processingState.value = false
                    }
            }
            deviceManager.startAddDevice(
                hubKey,
                DeviceInfo(deviceType, SslSocketFactoryProvider.createAddingOperationId()),
                requireActivity() as SmartHomeBaseActivity,
                // The add response closes the callback on success and updates it on failure.
                object : RefreshCallback {
                    override fun onClose() = addDeviceCallback()
                    override fun onUpdate() = addDeviceErrorCallback()
                },
            )
        } else {
            deviceManager.startAddDevice(
                hubKey,
                DeviceInfo(deviceType, SslSocketFactoryProvider.createAddingOperationId()),
                requireActivity() as SmartHomeBaseActivity,
                null,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        if (screenType == 16) {
            // Relies on onCreate having created the bundle.
            matterCode = arguments!!.getString("MATTER_CODE", "")
        }
        // Registering here and unregistering in onStop keeps the subscription to the visible
        // period.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bgColor = R.color.bg
        // The same colour resource serves as both the view background and both system bar colours.
        view.setBackgroundColor(resources.getColor(R.color.bg, null))

        if (activity != null) {
            WindowBars.setColors(requireActivity().window, bgColor, bgColor, true)
        }
        // The Matter screens swap in Matter texts and an image. The others choose the hint by
        // local-center mode and the image by screen type: 4, 9, or anything else.
        if (screenType == 13 || screenType == 16) {
            binding!!.prepareTitle.setText(R.string.matter_setup_title)
            binding!!.zwayPrepareTitle.setText(R.string.matter_use_manual)
            binding!!.prepareImage.setImageResource(R.drawable.img_matter_device)
        } else {
            binding!!.zwayPrepareTitle.setText(
                if (SslSocketFactoryProvider.deviceSettings
                        .isSlApi()
                ) R.string.device_should_be_near_local_center else R.string.device_should_be_near_hub,
            )
            if (screenType == 4) {
                binding!!.prepareImage.setImageResource(R.drawable.device_photo_leak)
            } else if (screenType == 9) {
                binding!!.prepareImage.setImageResource(R.drawable.img_zigbee_device)
            } else {
                binding!!.prepareImage.setImageResource(R.drawable.img_device_onboarding)
            }
        }
        binding!!.help.setOnClickListener {
            showHelp()
        }
        binding!!.proceed.setOnClickListener {
            canProceed = true
            // Off a local center, adding starts at once; on a local center, a non-empty hub key is
            // required, otherwise the dialog shows and its override resets the button.
            if (!SslSocketFactoryProvider.deviceSettings.isSlApi() || hubKey.isNotEmpty()) {
                startAdding()
            } else {
                showHubNotReadyDialog()
            }
        }
    }

    /** Opens the help screen of the hosting activity, as the other wizard steps' help buttons do. */
    private fun showHelp() {
        (requireActivity() as SmartHomeBaseActivity).needHelp(null)
    }
}
