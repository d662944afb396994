/*
 * Builds and runs the local-server login screen. onCreateView inflates the layout, checks that
 * every required child exists and wraps them in `vb`. onViewCreated sets a preference flag and
 * wires the clicks, input validation and footer texts, then starts the view model and observes its
 * state. onResume points the shared ApiManager at the stored local server URL each time the screen
 * comes back. `vb` is lateinit, so onViewCreated relies on onCreateView having returned normally
 * first.
 */
package org.cyberix.android.feature.auth.ui.localcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import api.ApiManager
import app.auth.password.AuthBaseFragment as BaseFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthLocalLoginBinding
import app.auth3.AuthFlows
import app.auth4.LocalLoginStateObserver
import login.LoginViewModelFactory
import services.ApiModule
import io.appmetrica.analytics.AppMetrica
import app.auth4.LocalLoginClickListener
import logging.Logger
import org.cyberix.android.app.smart_home.IotPreferences
import forms.FormTextWatcher
import forms.LoginForm
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import app.auth5.LoginViewModel as LocalLoginViewModel
import androidx.viewbinding.ViewBindings.findChildViewById
import views.setTextWithStyle
import java.util.Calendar

class LocalLoginAuthFragment : BaseFragment() {

    /**
     * Assigned only when every child lookup in onCreateView succeeds; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var vb: FragmentAuthLocalLoginBinding
    /**
     * Created lazily on first access through the factory producer and scoped to this fragment, so
     * it lives until the fragment itself is destroyed.
     */
    internal val viewModel by viewModels<LocalLoginViewModel>(factoryProducer = { LoginViewModelFactory(AuthFlows.newLoginFlow(ApiModule(1), true)) })
    /**
     * Stays null until onViewCreated runs; it then holds the same validator that the shared text
     * watcher feeds.
     */
    var inputValidator: LoginForm? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null parent the inflater applies none of the root's layout_ attributes; the
        // fragment container attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_auth_local_login, null, false)
        // Each required child view is looked up; the first missing one is reported by its resource name
        var missingId = R.id.cyberixYearSign
        val cyberixYearSign = findChildViewById(view, R.id.cyberixYearSign) as TextView?
        if (cyberixYearSign != null) {
            missingId = R.id.localCenterLink
            val localCenterLink = findChildViewById(view, R.id.localCenterLink) as CyberixButton?
            if (localCenterLink != null) {
                missingId = R.id.loginButton
                val loginButton = findChildViewById(view, R.id.loginButton) as CyberixButton?
                if (loginButton != null) {
                    missingId = R.id.loginInput
                    val loginInput = findChildViewById(view, R.id.loginInput) as CyberixEditTextInput?
                    if (loginInput != null) {
                        missingId = R.id.passwordInput
                        val passwordInput = findChildViewById(view, R.id.passwordInput) as CyberixEditTextInput?
                        if (passwordInput != null) {
                            missingId = R.id.privacyPolicyText
                            val privacyPolicyText = findChildViewById(view, R.id.privacyPolicyText) as TextView?
                            if (privacyPolicyText != null) {
                                missingId = R.id.registerLink
                                val registerLink = findChildViewById(view, R.id.registerLink) as CyberixButton?
                                if (registerLink != null) {
                                    // The cast throws ClassCastException if the layout root is not
                                    // a NestedScrollView.
                                    val root = view as NestedScrollView
                                    vb = FragmentAuthLocalLoginBinding(
                                        root,
                                        cyberixYearSign,
                                        localCenterLink,
                                        loginButton,
                                        loginInput,
                                        passwordInput,
                                        privacyPolicyText,
                                        registerLink
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry form, so the message names the exact
        // view that is absent.
        val resourceName = view.resources.getResourceName(missingId)
        // Throwing here stops fragment creation at once, so `vb` is never left half built.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /** Метод вызывается, когда вьюшка была создана полностью и находится на экране */
    override fun onResume() {
        super.onResume()
        // Reported on every resume, including each return from the background, not only on first
        // display.
        AppMetrica.reportEvent("scr_login")
        val apiManager = ApiManager.getInstance()
        val localServerUrl = SslSocketFactoryProvider.deviceSettings.getLocalServerUrl()
        // Set on every resume, so the client goes back to the stored local URL even if the base
        // URL was changed while this screen was paused.
        apiManager.setBaseUrl(localServerUrl)
    }

    /** Вызывается сразу же после [onCreateView] */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the stored preferences object is not an
        // IotPreferences.
        val preferences = SslSocketFactoryProvider.deviceSettings as IotPreferences
        Logger.instance.log("setLocalServerApi %s", true)
        // Written as true every time the view is created, whatever value was stored before.
        preferences.authPrefs.edit().putBoolean("isSLApi", true).apply()

        (vb.localCenterLink as CyberixButton).setOnClickListener(LocalLoginClickListener(this, 0))

        val loginInput = vb.loginInput as CyberixEditTextInput
        val passwordInput = vb.passwordInput as CyberixEditTextInput
        // A single validator covers both inputs, so it can judge the pair together.
        val validator = LoginForm(loginInput, passwordInput)
        // One adapter instance is shared by both fields, so an edit in either one runs the same
        // validator.
        val listener = FormTextWatcher(validator)
        loginInput.setTextWatcher(listener)
        passwordInput.setTextWatcher(listener)
        inputValidator = validator

        (vb.loginButton as CyberixButton).setOnClickListener(LocalLoginClickListener(this, 1))
        (vb.registerLink as CyberixButton).setOnClickListener(LocalLoginClickListener(this, 2))
        (vb.privacyPolicyText as TextView).setOnClickListener(LocalLoginClickListener(this, 3))
        (vb.privacyPolicyText as TextView).setTextWithStyle(
            getString(R.string.privacy_policy1),
            getString(R.string.privacy_policy2),
            requireContext().getColor(R.color.text_link)
        )

        (vb.cyberixYearSign as TextView).text = getString(
            R.string.cyberix_year_sign,
            Calendar.getInstance().get(Calendar.YEAR).toString(),
        )

        // A failure left from an earlier visit is cleared before the state observer is attached;
        // because observe is bound to viewLifecycleOwner, updates stop when the view is destroyed
        // and `vb` is never touched after that.
        viewModel.clearFailure()
        viewModel.state.observe(viewLifecycleOwner, LocalLoginStateObserver(this))
    }
}
