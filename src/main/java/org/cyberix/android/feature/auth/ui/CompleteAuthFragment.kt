/*
 * Shows the final success screen of the auth flow, with its title, summary, buttons and an
 * optional success animation, all driven by fragment arguments. onCreate reads the navigation
 * target and registers a back-press handler. onCreateView inflates the layout and builds the
 * HouseScreenHolder, or throws naming the first missing view. onViewCreated then wires the buttons
 * and starts the animation. onDestroyView cancels the animators and drops the holder.
 */
package org.cyberix.android.feature.auth.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.password.AuthBaseFragment
import app.auth.password.CompleteAuthClickListener
import app.obnovo.ui.AuthBackCallback
import app.common.snackbar.AppUtils.dpToPixels
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthCompleteBinding
import androidx.viewbinding.ViewBindings

/**
 * Финальный экран успешной аутентификации/верификации.
 */
internal class CompleteAuthFragment : AuthBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentAuthCompleteBinding? = null
    /**
     * Stays 0 until onCreate reads it from the arguments.
     */
    @JvmField
    var doneNavTarget: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments or no done_nav_target key, loginAuthFragment is used.
        doneNavTarget = arguments?.getInt("done_nav_target", R.id.loginAuthFragment) ?: R.id.loginAuthFragment

        // The fragment is the lifecycle owner, so the dispatcher ties the callback to this
        // fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            AuthBackCallback(2, this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and the root is cast to LinearLayout below.
        val view = inflater.inflate(R.layout.fragment_auth_complete, null, false)

        // Ищу обязательные вьюхи разметки; при отсутствии — NPE с именем ресурса
        var missingId = R.id.auth_complete_summary
        // The lookups run in a fixed order, with missingId updated before each one, so the
        // exception names the first absent view.
        val summary = ViewBindings.findChildViewById(view, R.id.auth_complete_summary) as TextView?
        if (summary != null) {
            missingId = R.id.auth_complete_title
            val title = ViewBindings.findChildViewById(view, R.id.auth_complete_title) as TextView?
            if (title != null) {
                missingId = R.id.doneButton
                val doneButton = ViewBindings.findChildViewById(view, R.id.doneButton) as CyberixButton?
                if (doneButton != null) {
                    missingId = R.id.emailImage
                    val emailImage = ViewBindings.findChildViewById(view, R.id.emailImage) as ImageView?
                    if (emailImage != null) {
                        missingId = R.id.enterDifferentEmail
                        val enterDifferentEmail =
                            ViewBindings.findChildViewById(view, R.id.enterDifferentEmail) as CyberixButton?
                        if (enterDifferentEmail != null) {
                            missingId = R.id.successAnimation
                            val successAnimation =
                                ViewBindings.findChildViewById(view, R.id.successAnimation) as SuccessCircleView?
                            if (successAnimation != null) {
                                val layout = view as LinearLayout
                                binding = FragmentAuthCompleteBinding(
                                    layout, summary, title, doneButton, emailImage, enterDifferentEmail,
                                    successAnimation
                                )
                                // The holder is stored before returning, which onViewCreated
                                // relies on.
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Останавливаю анимации SuccessCircleView
        binding?.let { binding ->
            binding.successAnimation.animators.forEach {
                (it as ValueAnimator).cancel()
            }
            binding.successAnimation.animators.clear()
        }

        // Clearing the holder means nothing keeps references to the destroyed views.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->

            val successCircleView: SuccessCircleView = binding.successAnimation
            val doneButton: CyberixButton = binding.doneButton
            val transitionButton: CyberixButton = binding.enterDifferentEmail
            // The back button is looked up directly and may be absent, so every use of it is
            // null-safe.
            val backButton: View? = view.findViewById(R.id.backButton)

            backButton?.setOnClickListener (CompleteAuthClickListener(this, 0))

            // Without arguments, the back button stays visible and the title and summary keep the
            // layout's text. When arguments exist but a key is missing, the text becomes an empty
            // string.
            arguments?.let { arguments ->
                // Управление видимостью кнопки "Назад"
                if (arguments.getBoolean("hide_back_button", false)) {
                    backButton?.visibility = View.GONE
                }

                // Устанавливаю текст из аргументов либо дефолтный если не пришёл
                (binding.title as TextView) .text = arguments.getString("title", "")

                // Устанавливаю описание из аргументов либо дефолтный если не пришёл
                (binding.summary as TextView) .text = arguments.getString("summary", "")
            }

            // Null when there are no arguments or no done_button_text key.
            val text = arguments?.getString("done_button_text")

            // Если передан текст кнопки — показываю кнопку с этим текстом и переходом на done_nav_target
            if (!text.isNullOrEmpty()) {
                // Read again here with greetingsAuthFragment as the fallback. For example,
                // done_button_text "Continue" with no done_nav_target routes to
                // greetingsAuthFragment.
                val transitionTarget = arguments?.getInt("done_nav_target", R.id.greetingsAuthFragment)
                    ?: R.id.greetingsAuthFragment

                (doneButton) .visibility = View.GONE
                (transitionButton) .visibility = View.VISIBLE
                (transitionButton) .setText(text)
                    (transitionButton) .setOnClickListener {
                        requireNavController().navigate(transitionTarget)
                    }
            } else {
                (doneButton) .setOnClickListener (CompleteAuthClickListener(this, 1))
            }

            // The animation runs only when show_success_animation is true; otherwise the views
            // keep the visibility set in the layout.
            arguments?.let { arguments ->
                val shouldShowSuccessAnimation = arguments.getBoolean("show_success_animation", false)

                // Управление анимацией успеха
                if (shouldShowSuccessAnimation) {
                    binding.emailImage.visibility = View.GONE
                    // The view is tinted with the brand colours before its two parts are animated.
                    successCircleView.visibility = View.VISIBLE
                    successCircleView.binding.apply {
                        (peer as View).background.setTint(successCircleView.context.getColor(R.color.bg_surface_brand))
                        (state as ImageView).setColorFilter(successCircleView.context.getColor(R.color.icon_brand))
                    }

                    // The target size is passed in pixels, converted from 104 dp.
                    successCircleView.animateValue(
                        successCircleView.binding.peer as View,
                        dpToPixels(104, successCircleView.context)
                    )

                    // The target size is passed in pixels, converted from 48 dp.
                    successCircleView.animateValue(
                        successCircleView.binding.state as ImageView,
                        dpToPixels(48, successCircleView.context)
                    )
                }
            }
        }
    }
}
