/*
 * The new-password screen that the mailed recovery link opens: the start screen hands the link to
 * the login screen with the reset action, and the greetings screen navigates here. The user types
 * the new password twice; ResetPasswordSubmitListener checks both fields and sends it with the
 * link's token and user id (its query parameters "token" and "id"), and ResetPasswordStateObserver
 * shows the update's progress and result.
 */
package org.cyberix.android.feature.auth.ui.captcha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.auth.password.AuthBaseFragment
import app.auth.state.DeviceViewModelFactory
import app.auth3.AuthFlows
import app.session.DeviceRepository
import app.session.ObserverAdapter
import app.ui.binding.ButtonInputsBinding
import app.ui.flow.DeviceSelectViewModel
import org.cyberix.android.app.smart_home_services.R

class ResetPasswordAuthFragment : AuthBaseFragment() {
    /** Set in onCreateView and cleared in onDestroyView. */
    var binding: ButtonInputsBinding? = null

    /** The password update's view model (DeviceViewModelFactory id 2); its selection holds the update state. */
    lateinit var passwordResetViewModel: DeviceSelectViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_auth_reset_password, null, false)
        binding = ButtonInputsBinding(
            root as LinearLayout, root.findViewById(R.id.applyButton),
            root.findViewById(R.id.password1), root.findViewById(R.id.password2), 0
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = DeviceViewModelFactory(AuthFlows.newDevicesScreen(DeviceRepository(1)), 2)
        passwordResetViewModel = ViewModelProvider(viewModelStore, factory)[DeviceSelectViewModel::class.java]
        passwordResetViewModel.selection.observe(viewLifecycleOwner, ObserverAdapter(ResetPasswordStateObserver(this), 27))
        val link = requireActivity().intent?.data
        val b = binding ?: return
        b.button.setOnClickListener(
            ResetPasswordSubmitListener(this, b, link?.getQueryParameter("token"), link?.getQueryParameter("id"))
        )
    }
}
