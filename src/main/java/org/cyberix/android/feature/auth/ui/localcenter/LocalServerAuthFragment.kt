/*
 * Builds the local-server registration form, with a toolbar, a login field, two password fields
 * and a next button. onCreateView checks every required child, including two containers whose
 * presence is checked but which are not kept, then builds `viewBinding`. onViewCreated attaches
 * click listeners and text watchers and then copies `login` and `password` into the inputs.
 * Whatever those two properties hold when the view is created is what the fields show.
 */
package org.cyberix.android.feature.auth.ui.localcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.auth.password.AuthBaseFragment as BaseFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentLocalServerRegBinding
import io.appmetrica.analytics.AppMetrica
import app.auth4.LocalServerClickListener
import app.auth4.FormErrorListener as LocalServerTextWatcher
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import androidx.viewbinding.ViewBindings.findChildViewById

class LocalServerAuthFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView after all lookups succeed; onViewCreated reads it without
     * checks.
     */
    lateinit var viewBinding: FragmentLocalServerRegBinding

    /**
     * Written into the login field each time the view is created; it starts empty.
     */
    var login: String = ""

    /**
     * Written into both password fields, so the field and its confirmation start out identical.
     */
    var password: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null parent, the root's layout_ attributes are ignored by the inflater.
        val view = inflater.inflate(R.layout.fragment_local_server_reg, null, false)
        // Each required child view is looked up; the first missing one is reported by its resource name
        var missingId = R.id.bar
        // The toolbar is found as a plain View and bound through ToolbarBinding.bind before the
        // other fields are checked.
        val barView = findChildViewById(view, R.id.bar) as View?
        if (barView != null) {
            val bar = ToolbarBinding.bind(barView)
            missingId = R.id.firstPasswordEdit
            val firstPasswordEdit = findChildViewById(view, R.id.firstPasswordEdit) as CyberixEditTextInput?
            if (firstPasswordEdit != null) {
                missingId = R.id.layoutMainSlReg
                // Only checked for presence; the container is not passed into the binding.
                if ((findChildViewById(view, R.id.layoutMainSlReg) as LinearLayout?) != null) {
                    missingId = R.id.loginEdit
                    val loginEdit = findChildViewById(view, R.id.loginEdit) as CyberixEditTextInput?
                    if (loginEdit != null) {
                        missingId = R.id.nextSl
                        val nextSl = findChildViewById(view, R.id.nextSl) as CyberixButton?
                        if (nextSl != null) {
                            missingId = R.id.secondPasswordEdit
                            val secondPasswordEdit = findChildViewById(view, R.id.secondPasswordEdit) as CyberixEditTextInput?
                            if (secondPasswordEdit != null) {
                                missingId = R.id.signInContainer
                                // Also checked only for presence and not stored.
                                if ((findChildViewById(view, R.id.signInContainer) as LinearLayout?) != null) {
                                    // The cast throws ClassCastException if the layout root is not
                                    // a LinearLayout.
                                    val root = view as LinearLayout
                                    viewBinding = FragmentLocalServerRegBinding(
                                        root,
                                        bar,
                                        firstPasswordEdit,
                                        loginEdit,
                                        nextSl,
                                        secondPasswordEdit
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Failing here stops view creation, so `viewBinding` is never partly assigned.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first time the screen is shown.
        AppMetrica.reportEvent("scr_registration")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (viewBinding.nextSl as CyberixButton).setOnClickListener(LocalServerClickListener(this, 0))

        ((viewBinding.bar as ToolbarBinding).backButton as CyberixIconButton)
            .setOnClickListener(LocalServerClickListener(this, 1))

        (viewBinding.loginEdit as CyberixEditTextInput).setTextWatcher(LocalServerTextWatcher(this, 0))

        // The same watcher instance is shared by both password fields, so an edit in either one
        // reaches identical handling.
        val listener = LocalServerTextWatcher(this, 1)
        (viewBinding.firstPasswordEdit as CyberixEditTextInput).setTextWatcher(listener)
        (viewBinding.secondPasswordEdit as CyberixEditTextInput).setTextWatcher(listener)

        (viewBinding.loginEdit as CyberixEditTextInput).setText(login)
        (viewBinding.firstPasswordEdit as CyberixEditTextInput).setText(password)
        (viewBinding.secondPasswordEdit as CyberixEditTextInput).setText(password)

        // The base class runs only after all listeners and initial texts are in place.
        super.onViewCreated(view, savedInstanceState)
    }
}
