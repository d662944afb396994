/*
 * First registration step. It inflates a layout with an email field and a next button and keeps
 * both in a SocialButtonsBinding. onViewCreated gives the button a click listener and the field a
 * text watcher. The binding exists only between onCreateView and onDestroyView.
 */
package org.cyberix.android.feature.auth.ui.captcha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.more.binding.SocialButtonsBinding
import inputs.FieldTextWatcher
import io.appmetrica.analytics.AppMetrica
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import app.auth.password.AuthBaseFragment

/**
 * Экран первого этапа регистрации.
 * 
 * Пользователь вводит email для регистрации.
 */
class RegAuthFragment1 : AuthBaseFragment() {
  private var binding: SocialButtonsBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val root = inflater.inflate(R.layout.fragment_auth_reg1, null, false)
    val emailInput = ViewBindings.findChildViewById<CyberixEditTextInput>(root, R.id.emailEdit)
    val nextButton = ViewBindings.findChildViewById<CyberixButton>(root, R.id.nextButton)
    // Throws naming the email field if it is missing, otherwise the next button.
    if (emailInput == null || nextButton == null) {
      val missingId = when {
        emailInput == null -> R.id.emailEdit
        else -> R.id.nextButton
      }
      throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }
    binding = SocialButtonsBinding(root as LinearLayout, emailInput, nextButton, 1)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /**
   * Sends scr_registration to AppMetrica on every resume.
   */
  override fun onResume() {
    super.onResume()
    AppMetrica.reportEvent("scr_registration")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Logger.log("onViewCreated")

    val b = binding ?: return

    // Here the listener gets the fragment first and the binding second, the reverse of the order
    // used on the captcha screens.
    b.button.setOnClickListener(DeviceActionClickListener(this, 29, b))

    b.input.setTextWatcher(FieldTextWatcher(b.input))
  }
}
