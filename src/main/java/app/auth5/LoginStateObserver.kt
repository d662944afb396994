/*
 * Reacts to login states on the login screen, and the mode decides what success means. Both modes
 * show loading on AnimatorEndListener and ignore GuardHeaderItem. On FailedState both reset the
 * view model, clear the form and show the reason. On ClockEvent a regular login resets the state
 * and opens home. Mode 0 instead cancels any pending login, then either stores a CancelAction or
 * asks HomeViewModel to load a house with the stored credentials. It keeps the resulting handle in
 * pendingLogin so the next success can cancel it.
 */
package app.auth5

import app.session.AppNavigator
import app.auth.password.Cancellable
import app.dispatch.CancelAction
import app.dispatch.DelegatingCallback
import app.disposable.CancelState
import app.home2.HomeViewModel
import logging.Logger3 as Logger
import app.ui.binding.HouseScreenHolder
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment

class LoginStateObserver(
    private val fragment: LoginAuthFragment,
    private val viewModel: LoginViewModel,
    private val mode: Int,
) : Function1<ActionHandler, Unit> {

    override fun invoke(p1: ActionHandler) {
        // Mode 0 continues a login against a local server, any other mode a regular login
        when (mode) {
            0 -> fragment.apply {
                when (p1) {
                    is AnimatorEndListener -> {
                        binding.inputView.showLoading()
                    }
                    is ClockEvent -> {
                        Logger.instance.info("Login for localServer remote success")
                        this@LoginStateObserver.viewModel.resetState()
                        // This cancels the work started by an earlier success before pendingLogin
                        // is replaced.
                        pendingLogin?.cancel()
                        val hostActivity = requireActivity()
                        val login = lastLogin
                        val password = lastPassword
                        val callback = LoginFragmentCallback(this, 0)
                        val loginActivity = hostActivity as? LoginActivity
                        val loginTask: Cancellable
                        // Outside LoginActivity there is no launching intent to read, so no house
                        // load starts and a CancelAction is stored instead.
                        if (loginActivity == null) {
                            loginTask = CancelAction(27)
                        } else {
                            // The same CancelState goes to both the house holder and the handle
                            // stored in pendingLogin.
                            val cancelState = CancelState(0)
                            val home = HomeViewModel.getInstance()
                            val houseIdExtra = loginActivity.intent.getStringExtra("SlHouseIdCloud") ?: ""
                            // Without a house id from the launching intent the current house is used
                            val houseId = if (houseIdExtra.isEmpty()) home.getCurrentHouseId() else houseIdExtra
                            home.loadHouse(
                                houseId,
                                HouseScreenHolder(loginActivity, cancelState, houseId, login, password, callback, home, 15)
                            )
                            loginTask = DelegatingCallback(6, cancelState)
                        }
                        pendingLogin = loginTask
                    }
                    is FailedState -> {
                        this@LoginStateObserver.viewModel.resetState()
                        resetForm()
                        showFailure(p1.reason)
                    }
                    is GuardHeaderItem -> Unit
                }
            }
            else -> fragment.apply {
                when (p1) {
                    is AnimatorEndListener -> {
                        binding.inputView.showLoading()
                    }
                    is ClockEvent -> {
                        // Unlike mode 0, success here needs no stored credentials and goes
                        // straight home.
                        this@LoginStateObserver.viewModel.resetState()
                        AppNavigator.returnToStart(requireActivity())
                    }
                    is FailedState -> {
                        this@LoginStateObserver.viewModel.resetState()
                        resetForm()
                        showFailure(p1.reason)
                    }
                    is GuardHeaderItem -> Unit
                }
            }
        }
    }
}
