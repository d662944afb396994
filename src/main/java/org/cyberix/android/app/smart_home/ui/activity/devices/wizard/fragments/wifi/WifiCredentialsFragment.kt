/*
 * Collects the Wi-Fi network name and password for one step of the device-adding wizard,
 * pre-filling both from the fragment arguments and from saved preferences. onCreateView builds the
 * binding and wifiPrefs, and onViewCreated and onStart both read preferences through wifiPrefs, so
 * that order is required. onStart also sets the titles for each screenType and, for screen type 13
 * only, registers for EventBus association messages until onStop. getArgs writes the entered
 * values back into the arguments bundle under keys that depend on screenType and the SSID.
 * navigationId chooses the next wizard destination from the same inputs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.isVisible
import databinding.FragmentWifiCredentialsBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.navigation.fragment.findNavController
import app.session.AppNavigator
import java.util.Locale
import app.ui.stage.WizardStepFragment

class WifiCredentialsFragment : WizardStepFragment() {

    companion object {
        /**
         * These screenType values share one branch in both getArgs and navigationId.
         */
        private val HUB_TYPES = setOf(10, 14, 18)
        val CYRILLIC_PATTERN = ".*[\u0401\u0451\u0410-\u044f]+.*".toRegex()
    }

    lateinit var binding: FragmentWifiCredentialsBinding
    /**
     * Public because RememberPasswordListener reads its context. It is assigned in onCreateView,
     * so it is unset before the view exists.
     */
    lateinit var wifiPrefs: AppNavigator
    /**
     * Holds "" until onStart runs, so before then isCyberixSwitch and the SSID-specific branches see
     * no match.
     */
    var currentSsid: String = ""
    var matterCode: String = ""

    val textWatcher = WifiAddingCallback(this)

    /**
     * The match ignores case.
     */
    val isCyberixSwitch: Boolean
        get() = currentSsid.contains("cyberix-sw", true)

    /**
     * Both keys must be non-empty. A missing key reads as "", which makes this false.
     */
    private val hasDeviceCredentials: Boolean
        get() = requireArguments().getString("WIFI_DEVICE_SSID_KEY", "").isNotEmpty()
                && requireArguments().getString("WIFI_DEVICE_PWD_KEY", "").isNotEmpty()

    val password: String get() = binding.pwd.text

    /**
     * Changes the fragment's own arguments bundle and returns it, so navigationId later reads the
     * values written here. screenType is checked before any SSID test, so a hub or type 13 screen
     * never takes the SSID branches.
     */
    override fun getArgs(): Bundle = requireArguments().apply {
        if (screenType in HUB_TYPES) {
            // Writes back the existing value or the default, so after this the key always holds
            // something: "ethernet" when it was absent.
            putString("ADDITION_TYPE_KEY", getString("ADDITION_TYPE_KEY", "ethernet"))
            putString("WIFI_SSID_CONFIG_KEY", getString("WIFI_SSID_CONFIG_KEY", ""))
            putString("WIFI_DEVICE_SSID_KEY", binding.ssid.text)
            putString("WIFI_DEVICE_PWD_KEY", binding.pwd.text)
        } else if (screenType == 13) {
            putString("WIFI_DEVICE_SSID_KEY", binding.ssid.text)
            putString("WIFI_DEVICE_PWD_KEY", password)
        } else if (isCyberixSwitch) {
            putString("WIFI_DEVICE_SSID_KEY", binding.ssid.text)
            // The device expects the password upper-cased except for its second character
            putString("WIFI_DEVICE_PWD_KEY", runCatching {
                // For example, "abcdefgh" becomes "ABCDEFGH" and then "AbCDEFGH". A password
                // shorter than two characters makes index 1 throw, runCatching yields "", and
                // ifEmpty falls back to the raw text.
                binding.pwd.text.uppercase(Locale.ROOT).replaceRange(1, 2, binding.pwd.text[1].toString().lowercase())
            }.getOrDefault("").ifEmpty { binding.pwd.text })
        } else if (currentSsid.contains("cyberix-sa-01wb", true)) {
            putString("WIFI_DEVICE_SSID_KEY", binding.ssid.text)
            putString("WIFI_DEVICE_PWD_KEY", binding.pwd.text)
        } else {
            // Ordinary networks are stored under the config keys rather than the device keys.
            // hasDeviceCredentials therefore stays false for them.
            putString("WIFI_SSID_CONFIG_KEY", binding.ssid.text)
            putString("WIFI_PWD_CONFIG_KEY", binding.pwd.text)
        }
        // Every branch adds the house id.
        putString("HOUSE_KEY", houseKey)
    }

    /**
     * Outside the hub branch, only type 3 and the default case check for credentials. Without
     * credentials or a switch SSID, they go to the connection tutorial.
     */
    override fun getNavigationId(): Int = when (screenType) {
            3 -> when {
                hasDeviceCredentials || isCyberixSwitch -> when {
                    (requireActivity() as WizardActivity).isUnifiedAddingEnabled() -> R.id.toAdding
                    else -> R.id.toLegacyAdding
                }
                else -> R.id.toWifiConnectTutor
            }

            11 -> R.id.toAdding

            13 -> when {
                (requireActivity() as WizardActivity).isUnifiedAddingEnabled() -> R.id.toAdding
                else -> R.id.toLegacyAdding
            }

            else -> when (screenType) {
                in HUB_TYPES -> {
                    // Reads whatever WIFI_SSID_CONFIG_KEY held before. getArgs only writes it back
                    // with an empty default.
                    val isWifiConfigured =
                            requireArguments().getString("WIFI_SSID_CONFIG_KEY", "").isNotEmpty()
                    if (isWifiConfigured) R.id.toAdding else R.id.toHubConnection
                }

                // A missing MANUAL_ADD_KEY reads as false, which leads to toAdding.
                17 ->
                    if (requireArguments().getBoolean("MANUAL_ADD_KEY")) {
                        if ((requireActivity() as WizardActivity).isUnifiedAddingEnabled()) {
                            R.id.toProcessAdding
                        } else R.id.toLegacyProcessAdding
                    } else R.id.toAdding

                else -> when {

                    isCyberixSwitch || hasDeviceCredentials -> when {
                        // Any screenType other than 0 or 1 always goes to toAdding. Only 0 and 1
                        // depend on the unified-adding flag.
                        screenType != 0 && screenType != 1 -> R.id.toAdding
                        !(requireActivity() as WizardActivity).isUnifiedAddingEnabled() -> R.id.toLegacyAdding
                        else -> R.id.toAdding
                    }

                    else -> {
                        R.id.toWifiConnectTutor
                    }
                }
            }
        }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentWifiCredentialsBinding.inflate(inflater, container, false)
        // Must be set before onViewCreated and onStart read preferences through it.
        wifiPrefs = AppNavigator()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // INNER_SSID_KEY wins, with WIFI_SSID_CONFIG_KEY as the fallback. When both are absent the
        // SSID is "" and no password is restored.
        currentSsid = requireArguments().getString("INNER_SSID_KEY", "")
                .ifEmpty { requireArguments().getString("WIFI_SSID_CONFIG_KEY", "") }
        binding.ssid.setText(currentSsid)
        matterCode = requireArguments().getString("MATTER_CODE", "")

        if (currentSsid.isNotEmpty()) {
            // Device SSIDs lock the SSID field and read from "wifi_device_prefs", while other
            // SSIDs read from "wifi_prefs". The key is "pw" plus the SSID, so SSID "Home" reads
            // "pwHome".
            if (isCyberixSwitch || currentSsid.contains("cyberix-sa-01wb", true)) {
                binding.ssid.findViewById<EditText>(R.id.editTextArea).isEnabled = false
                binding.pwd.setText(wifiPrefs.context.getSharedPreferences("wifi_device_prefs", Context.MODE_PRIVATE)
                        .getString("pw" + currentSsid, "").orEmpty())

                // Enabled only when the restored password has at least 8 characters.
                binding.proceed.isEnabled = wifiPrefs.context.getSharedPreferences("wifi_device_prefs", Context.MODE_PRIVATE)
                        .getString("pw" + currentSsid, "").orEmpty().length >= 8
            } else {
                binding.pwd.setText(wifiPrefs.context.getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE)
                        .getString("pw" + currentSsid, "").orEmpty())

                binding.proceed.isEnabled = wifiPrefs.context.getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE)
                        .getString("pw" + currentSsid, "").orEmpty().length >= 8
            }
        }

        binding.proceed.setOnClickListener {
            WifiCredentialsClickListener(this, 0).onClick(it)
        }

        // The other-network picker is shown only for a non-switch SSID when canScanWifi allows it.
        if (!isCyberixSwitch && canScanWifi()) {
            binding.otherNetwork.setOnClickListener { findNavController().navigate(R.id.toWifiNetworks) }
            binding.otherNetwork.isVisible = true
        }

        // Replaces the password-length state set above. From here on, the button's initial state
        // depends only on the SSID field being non-empty.
        binding.proceed.isEnabled = binding.ssid.text.isNotEmpty()
        binding.ssid.setTextWatcher(WifiAddingCallback(this))

        // Order matters: types 11 and 13 take priority over the SSID-based texts. Types 14 and 18
        // change only the description.
        when {
            screenType == 11 -> {
                binding.title.setText(R.string.enter_cyberix_router_credentials_ssid)
                binding.description.text = ""
            }

            screenType == 13 -> {
                binding.title.setText(R.string.choose_wifi_concrete)
                binding.description.text = ""
            }

            isCyberixSwitch || currentSsid.contains("cyberix-sa-01wb", true) -> {
                binding.title.setText(R.string.enter_cyberix_credentials_ssid)
                binding.description.setText(R.string.enter_cyberix_credentials_pwd)
            }

            screenType == 17 -> {
                binding.title.setText(R.string.choose_wifi_concrete)
                binding.description.setText(R.string.smart_speaker_wifi_support_recommendation)
            }

            screenType == 14 || screenType == 18 -> {
                binding.description.setText(R.string.wifi_hint_conrete_sh_130)
            }
        }

        if (screenType == 13) {
            // Paired with the unregister in onStop under the same condition, so this fragment
            // receives events only while started.
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (screenType == 13) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.checkbox.isChecked =
                wifiPrefs.context.getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE).getBoolean("PWD_REMEMBER", true)
        binding.checkbox.setOnCheckedChangeListener(RememberPasswordListener(this))
    }

    /**
     * The hub of this adding (hubKey) is the SH-20-WBZ controller, whose refusals are shown as
     * "hub not ready" instead of ending the step.
     */
    private val org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel.isCyberixWb: Boolean
        get() = house.getControllerById(hubKey).getControllerModel().equals(
            org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.HubsProcessAddingFragment.HubTypes.SH_20.getType(),
            ignoreCase = true,
        )

    /**
     * Runs only for screen type 13. An error from a device whose manager reports isCyberixWb shows a
     * toast, re-enables proceed and stays on this screen. The "START" state advances the wizard,
     * and every other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(message: DeviceAssociationMessage) {
        if (screenType == 13) {
            if (message.isError && deviceManager.isCyberixWb) {
                Toast.makeText(requireContext(), R.string.hub_not_ready, Toast.LENGTH_SHORT).show()
                binding.proceed.isEnabled = true
                return
            }
            if ("START" == message.associationState) {
                onNextScreen()
            }
        }
    }
}
