/*
 * Password recovery screen built on CaptchaFragment: the user enters an email and a captcha, and
 * applyState maps failures to field errors. onCreateView checks seven children and keeps the apply
 * button, the email input and the loggedBySocial button in a ComponentHolder as second, third and
 * fourth. onViewCreated wires these three, sets the fourth's visibility from the platform version,
 * and observes an activity-scoped GateInfoViewModel. That view model is also stored on
 * authScreensHost, which is where updateLoginButton reads it.
 */
package org.cyberix.android.feature.auth.ui.captcha

import app.account.callbacks.GateInfoViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import auth.FailureReason
import auth.UnknownFailure as InternalFailure
import auth.TooManyAttempts
import auth.NotFound as UserNotFound
import app.ui.flow.CaptchaFragment
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthForgotBinding as ComponentHolder
import app.ui.widgets.TextInputListener
import io.appmetrica.analytics.AppMetrica
import logging.Logger
import app.ui.flow.CaptchaSubmitClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import app.session.BooleanCallback
import app.session.ObserverAdapter
import app.form.state.PlatformVersionCheck

/**
 * Экран восстановления пароля.
 */
class ForgotAuthFragment : CaptchaFragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView.
   */
  private var binding: ComponentHolder? = null

  /**
   * done_nav_target is this fragment's own destination ID.
   */
  override fun provideArguments(): Bundle = bundleOf(
      "title" to getString(R.string.check_email),
      "summary" to getString(R.string.we_sent_instructions),
      "done_nav_target" to R.id.forgotAuthFragment,
  )

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val root = inflater.inflate(R.layout.fragment_auth_forgot, null, false)
    val button = ViewBindings.findChildViewById<CyberixButton>(root, R.id.applyCaptchaButton)
    val captchaButton = ViewBindings.findChildViewById<CyberixIconButton>(root, R.id.captchaButton)
    val captchaInput = ViewBindings.findChildViewById<CyberixEditTextInput>(root, R.id.captchaEdit)
    val captchaImage = ViewBindings.findChildViewById<ImageView>(root, R.id.captchaImage)
    val captchaProgress = ViewBindings.findChildViewById<CyberixSpinner>(root, R.id.captchaProgress)
    val emailInput = ViewBindings.findChildViewById<CyberixEditTextInput>(root, R.id.emailEdit)
    val loggedBySocialButton = ViewBindings.findChildViewById<CyberixButton>(root, R.id.loggedBySocial)
    // Any missing child aborts with a NullPointerException naming the first missing ID, in the
    // order listed.
    if (button == null || captchaButton == null || captchaInput == null || captchaImage == null || captchaProgress == null || emailInput == null || loggedBySocialButton == null) {
      val missingId = when {
        button == null -> R.id.applyCaptchaButton
        captchaButton == null -> R.id.captchaButton
        captchaInput == null -> R.id.captchaEdit
        captchaImage == null -> R.id.captchaImage
        captchaProgress == null -> R.id.captchaProgress
        emailInput == null -> R.id.emailEdit
        else -> R.id.loggedBySocial
      }
      throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }
    binding = ComponentHolder(root as LinearLayout, button, emailInput, loggedBySocialButton, 6)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /**
   * Sends scr_login_restore to AppMetrica on every resume, not only the first.
   */
  override fun onResume() {
    super.onResume()
    AppMetrica.reportEvent("scr_login_restore")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Logger.log("onViewCreated")

    val b = binding ?: return

    (b.second as CyberixButton).setOnClickListener(CaptchaSubmitClickListener(this, b.third, 1))

    // Typing clears the error shown on the email field.
    (b.third as CyberixEditTextInput).setTextWatcher(object : TextInputListener {
      override fun onTextChanged(kommon: String) = b.third.setError(null)
      override fun onLimitReached() {}
    })

    (b.fourth as CyberixButton).setOnClickListener { findNavController().navigate(R.id.authSocialNetworksFragment) }

    val callback = { refreshCaptcha() }
    // Activity scope means the instance is shared with other fragments of the same activity and
    // outlives this fragment's view.
    val viewModel = ViewModelProvider(requireActivity()).get(GateInfoViewModel::class.java)
    authScreensHost.gateInfoViewModel = viewModel
    // Runs once the view model is stored, so the version it already holds decides the button.
    updateLoginButton()
    // Observed with the view lifecycle owner, so updates stop after onDestroyView.
    viewModel.errorSubject
      .observe(viewLifecycleOwner, ObserverAdapter(BooleanCallback(0, callback), 0))
  }

  /**
   * UserNotFound refreshes the captcha, puts an error on the email field and focuses it.
   * TooManyAttempts and InternalFailure go to the base class. Any other reason is treated as a
   * wrong captcha: the captcha is refreshed and an error is put on the captcha field.
   */
  override fun applyState(reason: FailureReason?) {
    // Ignored once the view is destroyed.
    val b = binding ?: return
    val email = b.third as CyberixEditTextInput
    when (reason) {
      is UserNotFound -> {
        refreshCaptcha()
        email.setError(getString(R.string.password_recovery_user_not_found))
        email.requestFocus()
      }
      is TooManyAttempts, is InternalFailure -> super.applyState(reason)
      else -> {
        refreshCaptcha()
        // inputEdit comes from the base class. Only an CyberixEditTextInput gets the message; any
        // other view is just marked activated, and null does nothing.
        val input = inputEdit
        if (input is CyberixEditTextInput) {
          input.setError(getString(R.string.captcha_incorrect))
        } else {
          input?.isActivated = true
        }
      }
    }
  }

  /**
   * Shows the fourth button only when a view model exists and its latest value carries a
   * PlatformVersion that isVersionAtLeastOrDefault accepts against "2.3". A missing version takes
   * the default false. The cast throws if the data holds another type.
   */
  private fun updateLoginButton() {
    val viewModel = authScreensHost.gateInfoViewModel
    val available = if (viewModel != null) {
      val version = viewModel.errorSubject.value
        ?.data
        ?.let { (it as PlatformVersion).version }
      PlatformVersionCheck.isVersionAtLeastOrDefault(version, "2.3", false)
    } else {
      false
    }
    // No-op once the view is gone.
    binding?.let { (it.fourth as CyberixButton).visibility = if (available) View.VISIBLE else View.GONE }
  }
}
