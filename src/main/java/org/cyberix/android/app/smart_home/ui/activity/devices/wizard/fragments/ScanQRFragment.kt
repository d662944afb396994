/*
 * Drives the QR scanning step of the device-adding wizard. Each start loads the house, requests
 * scan permissions and observes house and device-removal state. It then decides whether to show
 * the scanner or the location/permission hint, and the scanner is configured only when it is
 * shown. Scan results and Wi-Fi details are kept in fields until the wizard moves on. getArgs and
 * getNavigationId branch on the same screenType groups (10/14/18, 17 and 13/16) plus
 * matterAlreadyAdded and shouldShowStep. The order of branches in both methods decides which case
 * wins, so they must be changed together.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.widget.NestedScrollView
import androidx.activity.result.contract.ActivityResultContracts
import app.form.state.CameraPermissionObserver
import app.form.state.HeaderParamParser
import app.lambda.PermissionHelper
import org.cyberix.android.wizard.core.permission.PermissionScope as AppPermission
import org.cyberix.android.app.smart_home_services.databinding.FragmentScanQrWizardBinding
import app.ui.stage.FunctionObserverAdapter
import app.ui.stage.ScanQrClickListener
import app.ui.stage.ScanQrLambda
import app.ui.stage.ScanQrResultHandler
import app.ui.stage.WizardStepFragment
import app.ui.widgets.TwoButtonDialog
import app.util2.SharedHelpers
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceScreenCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.iotapi.entity.device.CheckDeviceResult
import org.cyberix.android.iotapi.entity.device.DeviceInfo
import app.resource.Resource
import org.cyberix.android.iotapi.net.ApiServiceClient
import com.journeyapps.barcodescanner.ScanOptions
import com.journeyapps.barcodescanner.camera.CameraSettings

class ScanQRFragment : WizardStepFragment() {
    private var dialog: TwoButtonDialog? = null
    /**
     * Registered in init, during construction, because activity-result launchers must be
     * registered before the fragment reaches the created state.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>>

    var binding: FragmentScanQrWizardBinding? = null

    /**
     * Passed on by getArgs as qr_data_key or MATTER_CODE. The Matter branches clear it right after
     * copying it.
     */
    var qrContent: String = ""
    var mac: String = ""
    var ssid: String = ""
    var password: String = ""
    private var wifiSsidConfig: String = ""
    private var wifiPwdConfig: String = ""
    var isManualAdd: Boolean = false

    /** Set when the code was typed into the code sheet instead of scanned. */
    var isCodeEntered: Boolean = false
    private var matterAlreadyAdded: Boolean = false
    private var matterManualAdding: Boolean = false

    var permissionObserver: CameraPermissionObserver? = null

    init {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            ScanQrPermissionResult(this)
        )
    }

    /**
     * Throws outside the span between onCreateView and onDestroyView, when binding is null.
     */
    fun requireBinding(): FragmentScanQrWizardBinding {
        return requireNotNull(binding)
    }

    fun setupScanner() {
        // The scan is limited to QR codes decoded as UTF-8, with no beep, an empty prompt and the
        // barcode image kept.
        val captureQrOptions = ScanOptions().apply {
            setDesiredBarcodeFormats(listOf("QR_CODE"))
            addExtra("BEEP_ENABLED", false)
            addExtra("PROMPT_MESSAGE", "")
            addExtra("BARCODE_IMAGE_ENABLED", true)
            addExtra("SCAN_TYPE", 0)
            addExtra("CHARACTER_SET", "UTF-8")
        }
        val barcodeScanner = requireBinding().extraView as DecoratedBarcodeView
        val captureQrIntent = captureQrOptions.createScanIntent(requireContext())

        // setupScanner runs on every updateVisibility call (each start and each onSettingsReady),
        // so these listeners are replaced rather than added twice.
        requireBinding().actionButton.setOnClickListener(ScanQrClickListener(this, 2))
        barcodeScanner.decodeContinuous(ScanQrResultHandler(this))
        barcodeScanner.initializeFromIntent(captureQrIntent)
        val cameraSettings = barcodeScanner.barcodeView.cameraSettings
        cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        cameraSettings.isContinuousFocusEnabled = true
    }

    private fun updateVisibility() {
        if (shouldShowStep()) {
            // When the step is shown but Wi-Fi scan permission is missing or location is off, the
            // hint views replace the scanner. setupScanner is not called in that branch.
            if (!PermissionHelper.isGranted(
                    requireContext(),
                    AppPermission.WIFI_SCAN
                ) || !isLocationEnabled
            ) {
                requireBinding().actionButton.visibility = View.GONE
                requireBinding().dateText.visibility = View.VISIBLE
                requireBinding().subtitleText.visibility = View.GONE
                requireBinding().footerButton.visibility = View.VISIBLE
                requireBinding().titleText.visibility = View.GONE
            } else {
                requireBinding().titleText.run {
                    requireBinding().actionButton.visibility = View.VISIBLE
                    requireBinding().dateText.visibility = View.GONE
                    requireBinding().subtitleText.visibility = View.VISIBLE
                    setText(R.string.scan_qr)
                    visibility = View.VISIBLE
                }
                requireBinding().footerButton.visibility = View.GONE
                setupScanner()
            }
        } else {
            setupScanner()
        }
    }

    fun showInvalidCodeError() {
        // requireContext would throw on a detached fragment, so the dialog is skipped.
        if (!this.isAdded) {
            return
        }
        (requireBinding().extraView as DecoratedBarcodeView).pause()
        // The dialog is kept in a field so onDestroyView can dismiss it with the view.
        dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.incorrect_qr),
            getString(R.string.error_wrong_qr),
            getString(R.string.cancel),
            getString(R.string.choose_other_type)
        )
        dialog!!.rightClickAction = ScanQrLambda(this, 0)
        dialog!!.showAction = { ScanQrLambda(this, 1).invoke() }
        dialog!!.showDualButtons()
    }

    /** The scan mode is the wizard screen type. */
    val scanMode: Int
        get() = screenType

    fun proceed() = onNextScreen()

    /** Wi-Fi credential codes are expected exactly when the Wi-Fi hint step follows (see getArgs). */
    fun expectsWifiQr(): Boolean = shouldShowStep()

    /**
     * A Matter code read or typed in: with a hub chosen the device is added to it at once,
     * otherwise the code goes on to the Matter preparation step as MATTER_CODE.
     */
    fun handleCode(code: String) {
        if (arguments?.getString("HUB_KEY") != null) addMatterDevice(code) else onNextScreen()
    }

    /**
     * The answer to the code that addMatterDevice sent: a device that already exists leads to the
     * Matter failure step, any other to the next step with the code. The answer is cleared once
     * read, so a later start does not move on again.
     */
    private fun handleHouse(resource: Any?) {
        // The house loaded on start (HOUSE_KEY follows it): scanner or hint is decided again, as
        // on start and when the settings are ready.
        if ((resource as Resource<*>?)?.isSuccess() == true && binding != null) updateVisibility()
    }

    private fun handleDeviceExists(resource: Any?) {
        val result = (resource as Resource<*>?)?.data as? CheckDeviceResult ?: return
        deviceManager.removeDeviceState.reset()
        matterAlreadyAdded = result.exists
        onNextScreen()
    }

    fun addMatterDevice(code: String) {
        // Without a HUB_KEY argument nothing is sent.
        val hubKey = arguments?.getString("HUB_KEY") ?: return
        val info = DeviceInfo()
        info.deviceType = "MATTER_DEVICE"
        info.code = code
        info.type = "INITIAL"
        // screenType 16 sends THREAD as the transport, and every other screen type sends WIFI.
        info.transport = if (screenType == 16) "THREAD" else "WIFI"
        val viewModel = deviceManager
        val disposables = viewModel.disposables
        val request = ApiServiceClient(0).checkDeviceCode2(hubKey, info).subscribeOn(Schedulers.io())
        val observer = LambdaObserver<Any?>(
            DeviceScreenCallback(viewModel, 11),
            DeviceScreenCallback(viewModel, 12),
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        request.subscribe(observer)
        // The observer is handed to the view model's disposables, which ties the request's
        // lifetime to the view model rather than to this view.
        disposables.add(observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_scan_qr_wizard, container, false)
        // missingId always holds the id being looked up, so the exception names the first absent
        // view. For example, if title is missing, the message carries the resource name of
        // R.id.title. The help button is checked for presence but not stored in the binding.
        var missingId = R.id.addManually
        val addManually = SharedHelpers.findChildView(root, R.id.addManually) as CyberixButton?
        if (addManually != null) {
            missingId = R.id.goToSettings
            val goToSettings = SharedHelpers.findChildView(root, R.id.goToSettings) as CyberixButtonPlain?
            if (goToSettings != null) {
                missingId = R.id.help
                if ((SharedHelpers.findChildView(root, R.id.help) as CyberixButton?) != null) {
                    missingId = R.id.noGeo
                    val noGeo =
                        SharedHelpers.findChildView(root, R.id.noGeo) as NestedScrollView?
                    if (noGeo != null) {
                        missingId = R.id.scannerCard
                        val scannerCard =
                            SharedHelpers.findChildView(root, R.id.scannerCard) as LinearLayout?
                        if (scannerCard != null) {
                            missingId = R.id.title
                            val title = SharedHelpers.findChildView(root, R.id.title) as TextView?
                            if (title != null) {
                                missingId = R.id.titleDescription
                                val titleDescription =
                                    SharedHelpers.findChildView(root, R.id.titleDescription) as TextView?
                                if (titleDescription != null) {
                                    missingId = R.id.titleGeo
                                    val titleGeo =
                                        SharedHelpers.findChildView(root, R.id.titleGeo) as TextView?
                                    if (titleGeo != null) {
                                        missingId = R.id.zxingBarcodeScanner
                                        val barcodeScanner =
                                            SharedHelpers.findChildView(root, R.id.zxingBarcodeScanner) as DecoratedBarcodeView?
                                        if (barcodeScanner != null) {
                                            this.binding= FragmentScanQrWizardBinding(
                                                root as LinearLayout,
                                                addManually,
                                                goToSettings,
                                                noGeo,
                                                scannerCard,
                                                title,
                                                titleDescription,
                                                titleGeo,
                                                barcodeScanner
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
        }
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        // Cleanup runs before binding is nulled, because requireBinding would throw afterwards.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = null
        (requireBinding().extraView as DecoratedBarcodeView).pause()
        this.binding = null
        super.onDestroyView()
    }

    override fun getArgs(): Bundle {
        // The existing arguments bundle is modified in place when present, so these values stay in
        // the fragment's arguments. Otherwise a new bundle is returned.
        val args = this.arguments ?: Bundle()
        if (listOf(10, 14, 18).contains(screenType)) {
            args.putString("HUB_KEY", hubKey)
            args.putString("ADDITION_TYPE_KEY", arguments?.getString("ADDITION_TYPE_KEY", "ethernet"))
            args.putString("WIFI_DEVICE_MAC_KEY", mac)
            args.putString("WIFI_SSID_CONFIG_KEY", ssid)
        } else {
            // An already-added Matter device takes precedence over the screenType branches below,
            // except for the 10/14/18 group.
            if (matterAlreadyAdded) {
                args.putInt("MATTER_ALREADY_ADDED_CODE", 0)
                args.putBoolean("MATTER_MANUAL_ADDING_KEY", matterManualAdding)
                qrContent = ""
            } else if (screenType != 13 && screenType != 16) {
                if (shouldShowStep()) {
                    if (screenType == 17) {
                        args.putString("WIFI_SSID_CONFIG_KEY", wifiSsidConfig)
                        args.putString("WIFI_PWD_CONFIG_KEY", wifiPwdConfig)
                    }

                    args.putString("WIFI_DEVICE_SSID_KEY", ssid)
                    args.putString("WIFI_DEVICE_PWD_KEY", password)
                } else {
                    args.putString("qr_data_key", qrContent)
                    // The DSK is characters 12 to 16 of the QR data. For example, a 20-character
                    // code yields its five characters at indices 12..16, and anything shorter than
                    // 17 characters yields "".
                    args.putString(
                        "DSK_KEY",
                        if (qrContent.length >= 17) qrContent.substring(12, 17) else ""
                    )
                }
            } else {
                args.putString("MATTER_CODE", qrContent)
                qrContent = ""
            }
        }
        // HOUSE_KEY is added on every path.
        args.putString("HOUSE_KEY", houseKey)
        return args
    }

    override fun getNavigationId(): Int {
        return when {
            listOf(
                10,
                14,
                18
            ).contains(screenType) -> {
                // A missing ADDITION_TYPE_KEY counts as ethernet. requireArguments throws if the
                // fragment has no arguments.
                if (requireArguments().getString(
                        "ADDITION_TYPE_KEY",
                        "ethernet"
                    ) == "ethernet"
                ) {
                    if (isManualAdd) R.id.toHubConnection
                    else R.id.toAdding
                } else {
                    R.id.toWifiList
                }
            }
            // Checked before the screenType 17 and 13/16 cases, so an already-added Matter device
            // always goes to toFailMatter outside the 10/14/18 group.
            matterAlreadyAdded -> R.id.toFailMatter
            screenType == 17 -> {
                if (isManualAdd) R.id.prepareSpeaker
                else if ((requireActivity() as WizardActivity).isUnifiedAddingEnabled()) R.id.toScanAdding
                else R.id.toLegacyScanAdding
            }

            // Evaluated before the 13/16 check, so a shown step routes to toWifiHint even for
            // those screen types.
            shouldShowStep() -> R.id.toWifiHint

            screenType == 13 || screenType == 16 -> R.id.toPrepareMatter

            else -> {
                if (isManualAdd) R.id.toPrepareZwave
                else R.id.toZwaveHint
            }
        }
    }

    override fun onSettingsReady() {
        updateVisibility()
    }

    override fun onStart() {
        super.onStart()
        house.loadHouse(houseKey, true, null)
        try {
            // The permission request is made on every start. Any exception from launch is logged
            // and not rethrown.
            permissionLauncher.launch(PermissionHelper.toAndroidNames(AppPermission.QR_SCAN))
        } catch (e: Exception) {
            Timber.e("Error when request permission $e")
        }
        house.houseState.removeObservers(viewLifecycleOwner)
        deviceManager.removeDeviceState.removeObservers(viewLifecycleOwner)
        house.houseState.observe(
            viewLifecycleOwner, FunctionObserverAdapter(
                this::handleHouse,
                2
            )
        )
        deviceManager.removeDeviceState.observe(
            viewLifecycleOwner, FunctionObserverAdapter(
                this::handleDeviceExists,
                2
            )
        )
        permissionObserver = CameraPermissionObserver(requireContext(),  viewLifecycleOwner)
        updateVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isManualAdd = false
        if (screenType == 17) {
            wifiPwdConfig = requireArguments().getString("WIFI_PWD_CONFIG_KEY") ?: ""
            wifiSsidConfig = requireArguments().getString("WIFI_SSID_CONFIG_KEY") ?: ""
            // getArgs writes into the arguments bundle when one exists, which is how
            // MANUAL_ADD_KEY lands there. The call also performs all of getArgs' other writes.
            getArgs().putBoolean("MANUAL_ADD_KEY", isManualAdd)
        }
        requireBinding().rootView.setOnClickListener(
            ScanQrClickListener(
                this,
                0
            )
        )
        requireBinding().imageView.setOnClickListener(
            ScanQrClickListener(
                this,
                1
            )
        )


    }
    /**
     * The scanner's pause() here is paired with its resume() in onResume on the same view.
     */
    override fun onPause() {
        super.onPause()
        (requireBinding().extraView as DecoratedBarcodeView).pause()
    }

    override fun onResume() {
        super.onResume()
        (requireBinding().extraView as DecoratedBarcodeView).resume()
    }
    companion object {
        /**
         * Reads the value of one "KEY:value;" field of a device QR code, for example the MAC of
         * "ELTXMAC:AA:BB:CC:DD:EE:FF;S:Cyberix;" for key ELTXMAC; "" when the field is absent.
         */
        fun extractField(qr: String, key: String): String {
            var start = qr.indexOf("$key:")
            while (start > 0 && qr[start - 1] != ';') start = qr.indexOf("$key:", start + 1)
            if (start < 0) return ""
            val from = start + key.length + 1
            val end = qr.indexOf(';', from)
            return if (end < 0) qr.substring(from) else qr.substring(from, end)
        }

        fun trimPrefix(str: String, prefix: String): String {
            // The prefix match is case-sensitive. On a match, the value is read via
            // extractParamValue with the prefix followed by a colon. Otherwise str is returned
            // unchanged.
            return if (str.startsWith(
                    prefix,
                    false
                )
            ) HeaderParamParser.extractParamValue("$prefix:", str) else str
        }
    }
}
