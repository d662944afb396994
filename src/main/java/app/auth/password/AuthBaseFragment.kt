/*
 * Base for the auth screens. On creation it sets a slide-in enter transition and a fade exit
 * transition and stores the NavController. After the view is created, it wires an optional
 * backButton to pop the back stack. It also gives access to the application's auth host and a
 * shared email check.
 */
package app.auth.password

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater
import app.auth.host.AuthScreensHost
import app.email.EmailUtils
import app.session.AppDependencies
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R

abstract class AuthBaseFragment : Fragment() {
    lateinit var navController: NavController

    val authScreensHost: AuthScreensHost
        get() {
            val application = requireActivity().application
            // The application must implement AuthScreensHostOwner and be an ApplicationSmartHome,
            // or this cast throws ClassCastException.
            return ((application as AuthScreensHostOwner) as ApplicationSmartHome).appComponent
        }

    /**
     * The auth host under the names the social sign-in screens use: requireAuthHost checks that it
     * is there before they build their view models, and their factories read it as getComponent.
     */
    fun requireAuthHost(): AuthScreensHost = authScreensHost

    val component: AuthScreensHost get() = authScreensHost

    /** The app's shared providers, as ServerPickAuthFragment uses them. */
    val appDependencies: AppDependencies get() = AppDependencies.PROVIDER_5

    fun requireNavController(): NavController = requireNotNull(navController)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val context = requireContext()
        val transitionInflater = TransitionInflater.from(context)

        val slideTransition = transitionInflater.inflateTransition(R.transition.feature_auth_slide_right)
        enterTransition = slideTransition

        val fadeTransition = transitionInflater.inflateTransition(R.transition.feature_auth_fade)
        exitTransition = fadeTransition

        // navController is set only here, so requireNavController throws UninitializedPropertyAccessException
        // if it is called before onCreate.
        navController = findNavController()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val backButton = view.findViewById<View>(R.id.backButton)
        backButton?.setOnClickListener {
            requireNavController().popBackStack()
        }
    }

    companion object {
        /**
         * Returns the string resource id of the error, or 0 when the normalized address is valid.
         * An address that is empty after normalization reports fill_text_field before the pattern
         * is tried.
         */
        @JvmStatic
        fun validateEmail(email: String): Int {
            val trimmedEmail = EmailUtils.normalize(email)
            return when {
                trimmedEmail.length == 0 -> R.string.fill_text_field
                !EmailUtils.validator.matches(trimmedEmail) -> R.string.incorrect_email

                else -> 0
            }
        }
    }
}
