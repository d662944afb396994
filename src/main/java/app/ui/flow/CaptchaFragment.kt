/*
 * Base logic for entering a captcha: onViewCreated binds the input and buttons, obtains a
 * DeviceLoadViewModel, observes its loadState and groupsState, and loads the first captcha.
 * refreshCaptcha is the one reload path, used by the refresh button through ClickHandler kind 0
 * and by applyState after every failure; it clears the input, posts CaptchaLoading and starts
 * RefreshCaptchaCoroutine. The input may be an CyberixEditTextInput or a plain EditText, and every
 * helper branches on that. inputEdit and captchaFormViewModel are set in onViewCreated, so the
 * helpers must not run before it.
 */
package app.ui.flow

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import app.auth.password.AuthBaseFragment
import app.auth.state.DeviceViewModelFactory
import app.auth3.AuthFlows
import app.session.DeviceRepository
import app.session.ObserverAdapter
import app.ui.InputTextWatcher
import auth.AlreadyRegistered
import auth.NetworkFailure as CommunicationError
import auth.FailureReason
import auth.Rejected
import auth.TooManyAttempts
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

abstract class CaptchaFragment : AuthBaseFragment() {

    lateinit var captchaFormViewModel: DeviceLoadViewModel
    var inputEdit: View? = null
    var applyButton: View? = null
    /**
     * Set to true by every refreshCaptcha call, including the first one from onViewCreated.
     */
    var retried = false
    /**
     * When true, typing in the captcha field keeps its activated look (InputTextWatcher kind 1
     * clears it otherwise).
     */
    var keepInputActivated = false

    fun refreshCaptcha() {
        retried = true
        clearInput()
        captchaFormViewModel.loadState.value = CaptchaLoading
        captchaFormViewModel.viewModelScope.launch {
            RefreshCaptchaCoroutine(captchaFormViewModel)
        }
    }

    abstract fun provideArguments(): Bundle

    fun getText(): String {
        return when (val v = inputEdit) {
            is CyberixEditTextInput -> v.text
            else -> (v as EditText).text.toString()
        }
    }

    /**
     * A plain button has no loading state of its own, so the separate applyCaptchaProgress view is
     * hidden; INVISIBLE keeps its space in the layout. The button is enabled again in both cases.
     */
    fun hideLoading() {
        when (val v = applyButton) {
            is CyberixButton -> v.hideLoading()
            else -> requireView().findViewById<View>(R.id.applyCaptchaProgress).visibility = View.INVISIBLE
        }
        applyButton?.isEnabled = true
    }

    fun validateInput(captcha: String): Boolean {
        // Accepts 1 to 7 characters: empty text gets fill_text_field, and 8 or more, such as
        // abcd1234, gets captcha_incorrect; a plain view is only marked activated. Either way
        // focus moves to the input and false is returned.
        if (TextUtils.isEmpty(captcha) || captcha.length > 7) {
            when {
                TextUtils.isEmpty(captcha) ->when (val v = inputEdit) {
                    is CyberixEditTextInput -> v.setError(getString(R.string.fill_text_field))
                    else -> v?.isActivated = true
                }
                else -> when (val v = inputEdit) {
                    is CyberixEditTextInput -> v.setError(getString(R.string.captcha_incorrect))
                    else -> v?.isActivated = true
                }
            }
            inputEdit?.requestFocus()
            return false
        }
        return true
    }

    open fun applyState(o: FailureReason?) {
        // Every failure first loads a new captcha, which also clears the typed text.
        refreshCaptcha()
        // AlreadyRegistered and Rejected show the server's message, the other cases show fixed
        // texts, and a null or unknown reason gets input_captcha_error1.
        when (o) {
            is AlreadyRegistered -> {
                Toast.makeText(requireContext(), o.message, Toast.LENGTH_LONG).show()
                // Only AlreadyRegistered also pops the back stack after its toast.
                requireNavController().popBackStack()
            }
            is Rejected -> {
                Toast.makeText(requireContext(), o.message, Toast.LENGTH_LONG).show()
            }
            is TooManyAttempts -> {
                Toast.makeText(requireContext(), getString(R.string.timed_out_request), Toast.LENGTH_LONG).show()
            }
            is CommunicationError -> {
                Toast.makeText(requireContext(), getString(R.string.error_communicating_with_server), Toast.LENGTH_SHORT).show()
            }
            else -> Toast.makeText(requireContext(), getString(R.string.input_captcha_error1), Toast.LENGTH_LONG).show()
        }
    }

    fun clearInput() {
        when (val v = inputEdit) {
            is CyberixEditTextInput -> v.setText("")
            else -> (v as EditText).setText("")
        }
    }

    /**
     * Hides both the progress and the image inside the given view, not the fragment's root, then
     * reports a server communication error.
     */
    fun showError(v: View) {
        v.findViewById<View>(R.id.captchaProgress).visibility = View.GONE
        v.findViewById<View>(R.id.captchaImage).visibility = View.GONE
        Toast.makeText(requireContext(), R.string.error_communicating_with_server, Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        inputEdit = view.findViewById(R.id.captchaEdit)
        // Each input type gets its own watcher type, and both watchers receive this fragment and
        // the view.
        when (val v = inputEdit) {
            is CyberixEditTextInput -> v.setTextWatcher(CaptchaInputWatcher(this, v))
            else -> (v as EditText).addTextChangedListener(InputTextWatcher(this, 3, v))
        }
        // The refresh button calls refreshCaptcha.
        view.findViewById<View>(R.id.captchaButton).setOnClickListener { refreshCaptcha() }
        applyButton = view.findViewById(R.id.applyCaptchaButton)
        val factory = DeviceViewModelFactory(AuthFlows.newDevicesScreen(DeviceRepository(1)), 1)
        // Look the form view model up in the store under its default key
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = DeviceLoadViewModel::class
        // qualifiedName is null for local and anonymous classes, so such a class fails here before
        // any lookup.
        val name = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        captchaFormViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass.java)
        // LiveData hands its latest value to a new observer, so a FailedState left from earlier
        // would be shown again; it is replaced by ActionHandler first.
        captchaFormViewModel.groupsState.value?.let { r ->
            if (r is FailedState) {
                captchaFormViewModel.groupsState.value = ActionHandler
            }
        }
        captchaFormViewModel.loadState.observe(
            viewLifecycleOwner,
            ObserverAdapter(CaptchaStateObserver(this, view), 27)
        )
        captchaFormViewModel.groupsState.observe(
            viewLifecycleOwner,
            ObserverAdapter(CaptchaSubmitObserver(this), 27)
        )
        // The first load starts after both observers are attached, so they see the CaptchaLoading
        // value.
        refreshCaptcha()
    }
}
