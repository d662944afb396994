/*
 * Demo authentication screen built on CaptchaFragment. onCreateView inflates the layout, checks
 * that seven expected children exist, and keeps the apply button and the email input in a
 * ScreenController. onViewCreated then gives the button a click listener and the email field a
 * text watcher through that holder. The holder is cleared in onDestroyView, so it is non-null only
 * while the view exists.
 */
package org.cyberix.android.feature.auth.ui.captcha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings
import app.ui.flow.CaptchaFragment
import inputs.FieldTextWatcher
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthDemoBinding as ScreenController
import logging.Logger
import app.ui.flow.CaptchaSubmitClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton

/**
 * Демо-экран авторизации с капчей.
 */
class DemoAuthFragment : CaptchaFragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView.
   */
  private var binding: ScreenController? = null

  /**
   * Title and summary strings passed to CaptchaFragment in a Bundle.
   */
  override fun provideArguments(): Bundle = bundleOf(
      "title" to getString(R.string.complete_title_reg),
      "summary" to getString(R.string.complete_summary_reg)
  )

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflated without a parent, so the root's XML layout params are not resolved against
    // container.
    val root = inflater.inflate(R.layout.fragment_auth_demo, null, false)
    val button = ViewBindings.findChildViewById<Button>(root, R.id.applyCaptchaButton)
    val progress = ViewBindings.findChildViewById<ProgressBar>(root, R.id.applyCaptchaProgress)
    val captchaButton = ViewBindings.findChildViewById<CyberixIconButton>(root, R.id.captchaButton)
    val captchaInput = ViewBindings.findChildViewById<CyberixEditTextInput>(root, R.id.captchaEdit)
    val captchaImage = ViewBindings.findChildViewById<ImageView>(root, R.id.captchaImage)
    val captchaProgress = ViewBindings.findChildViewById<ProgressBar>(root, R.id.captchaProgress)
    val emailInput = ViewBindings.findChildViewById<CyberixEditTextInput>(root, R.id.emailEdit)
    // Any missing child aborts with a NullPointerException naming the first missing ID, in the
    // order listed.
    if (button == null || progress == null || captchaButton == null || captchaInput == null || captchaImage == null || captchaProgress == null || emailInput == null) {
      val missingId = when {
        button == null -> R.id.applyCaptchaButton
        progress == null -> R.id.applyCaptchaProgress
        captchaButton == null -> R.id.captchaButton
        captchaInput == null -> R.id.captchaEdit
        captchaImage == null -> R.id.captchaImage
        captchaProgress == null -> R.id.captchaProgress
        else -> R.id.emailEdit
      }
      throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }
    // Only the button and the email input are stored; the root must be a LinearLayout or the cast
    // throws.
    binding = ScreenController(root as LinearLayout, button, emailInput, 20)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Logger.log("onViewCreated")

    // Returns without wiring anything if onCreateView produced no holder.
    val b = binding ?: return

    (b.second as Button).setOnClickListener(CaptchaSubmitClickListener(this, b.third, 0))

    (b.third as CyberixEditTextInput).setTextWatcher(FieldTextWatcher(b.third))
  }
}
