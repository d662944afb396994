/*
 * Collects Wi-Fi credentials for the camera. The view is bound strictly, then the SSID field is
 * prefilled from arguments and, when an SSID is known, the password is prefilled from preferences
 * kept under a per-SSID key. The remember-password checkbox, the text watcher and the buttons are
 * wired to handlers, and bundleArgs writes the entered SSID and password into the arguments for
 * the sound step that follows. WifiPrefs is created lazily and shared by every read.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.audio.CameraBaseFragment
import app.audio.CheckedChangeListener
import app.audio.ClickListener
import app.audio.WifiPrefs
import app.ui.binding.CheckboxFormBinding
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixCheckbox
import org.cyberix.android.designapi.CyberixEditTextInput

/**
 * Экран ввода параметров Wi-Fi для камеры.
 */
class CameraWifiCredentialsFragment : CameraBaseFragment() {

    /**
     * Created on first use of viewModel and reused afterwards; each access casts the value to
     * WifiPrefs.
     */
    val viewModelLazy = lazy { WifiPrefs(requireContext()) }

    val viewModel: WifiPrefs
        get() = viewModelLazy.value as WifiPrefs

    /** SSID сети, выбранной до этого экрана. */
    var ssid: String = ""

    internal var binding: CheckboxFormBinding? = null

    /**
     * Throws IllegalArgumentException before onCreateView has bound the views or after onDestroyView
     * has dropped them.
     */
    fun getBinding(): CheckboxFormBinding = requireNotNull(binding)

    /**
     * Drops the view references, so getBinding fails until the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getNextDestination(): Int =
        R.id.toCameraSoundGenerate

    /**
     * Mutates the existing arguments when present; secondInput supplies the SSID and firstInput
     * the password, as onViewCreated fills them.
     */
    override fun getNavArgs(): Bundle {
        val bundle = arguments ?: Bundle()
        bundle.putString("WIFI_SSID_CONFIG_KEY", getBinding().secondInput
            .getText())
        bundle.putString("WIFI_PWD_CONFIG_KEY", getBinding().firstInput
            .getText())
        return bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(
            R.layout.feature_camera_fragment_wifi_credentials, null, false)
        // id tracks the view being sought, so the exception names the first one missing; help is
        // only checked and never stored.
        var id = R.id.checkbox
        val checkbox = SharedHelpers.findChildViewById(layout, R.id.checkbox) as CyberixCheckbox?
        if (checkbox != null) {
            id = R.id.description
            val description = SharedHelpers.findChildViewById(layout, R.id.description) as TextView?
            if (description != null) {
                id = R.id.help
                if ((SharedHelpers.findChildViewById(layout, R.id.help) as CyberixButton?) != null) {
                    id = R.id.otherNetwork
                    val otherNetwork = SharedHelpers.findChildViewById(layout, R.id.otherNetwork) as CyberixButtonPlain?
                    if (otherNetwork != null) {
                        id = R.id.proceed
                        val proceed = SharedHelpers.findChildViewById(layout, R.id.proceed) as CyberixButton?
                        if (proceed != null) {
                            id = R.id.pwd
                            val pwd = SharedHelpers.findChildViewById(layout, R.id.pwd) as CyberixEditTextInput?
                            if (pwd != null) {
                                id = R.id.ssid
                                val ssid = SharedHelpers.findChildViewById(layout, R.id.ssid) as CyberixEditTextInput?
                                if (ssid != null) {
                                    id = R.id.title
                                    val title = SharedHelpers.findChildViewById(layout, R.id.title) as TextView?
                                    if (title != null) {
                                        binding = CheckboxFormBinding(
                                            layout as NestedScrollView,
                                            checkbox,
                                            description,
                                            otherNetwork,
                                            proceed,
                                            pwd,
                                            ssid,
                                            title,
                                            1
                                        )
                                        val root: NestedScrollView = getBinding().root
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = layout.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val checkbox = getBinding().checkbox
        val prefs = viewModel.prefs
        // The remember-password state defaults to true when no preference was saved.
        checkbox.setChecked(prefs.getBoolean("PWD_REMEMBER", true))
        getBinding().checkbox
            .setOnCheckedChangeListener(CheckedChangeListener(0, this))
        // INNER_SSID_KEY wins and WIFI_SSID_CONFIG_KEY is the fallback: an empty INNER_SSID_KEY
        // with "Home" in the other gives "Home", and both missing give an empty SSID.
        var ssid = arguments?.getString("INNER_SSID_KEY").orEmpty()
        if (ssid.isEmpty()) {
            ssid =
                arguments?.getString("WIFI_SSID_CONFIG_KEY").orEmpty()
        }
        this.ssid = ssid
        getBinding().secondInput.setText(this.ssid)
        if (this.ssid.length > 0) {
            // Сохранённый пароль хранится под ключом "pw" + SSID.
            val wifiPrefs = viewModel
            // For SSID "Home" the password is read from "pwHome", or is empty if that key is
            // absent.
            val savedPassword = wifiPrefs.prefs.getString("pw" + this.ssid, "")
                .orEmpty()
            getBinding().firstInput.setText(savedPassword)
            // Eight characters is the minimum length of a WPA passphrase.
            getBinding().button.setEnabled(
                savedPassword.length >= 8)
        }
        if (this.ssid.length > 0) {
            // The other-network button gets its handler and is made visible only when an SSID is
            // known.
            getBinding().plainButton
                .setOnClickListener(ClickListener(this, 0))
            getBinding().plainButton.visibility = 0
        }
        // The proceed button keeps this state after setup: enabled whenever the SSID field is
        // non-empty.
        getBinding().button.setEnabled(getBinding().secondInput.getText().length > 0)
        // The text watcher is attached after prefilling, so the setText calls above do not reach
        // it.
        getBinding().secondInput.setTextWatcher { text -> getBinding().button.isEnabled = text.isNotEmpty() }
        getBinding().button
            .setOnClickListener(ClickListener(this, 1))
        getBinding().hint.setText(R.string.feature_camera_choose_wifi_concrete)
        getBinding().label.setText(R.string.feature_camera_wifi_hint_concrete)
    }
}
