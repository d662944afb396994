/*
 * Handles two buttons of LoggedInActivity by index: 0 closes the activity, and any other index
 * asks for confirmation before ending all sessions.
 */
package app.home2

import android.view.View
import app.di.holders.ProviderHolder
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import observers.ConsumerObserver
import retrofit2.Response
import timber.log.Timber
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home_services.R

class LoggedInClickListener(
    val activity: LoggedInActivity,
    val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.finish()
            else -> {
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs. The activity keeps the reference so the next tap can check it.
                if (activity.logoutDialog?.isShowing() != true) {
                    activity.logoutDialog = TwoButtonDialog(
                        activity,
                        activity.getString(R.string.logout_sessions_titile),
                        activity.getString(R.string.logout_sessions_desc),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.logout_sessions_action)
                    ).apply {
                        leftClickAction = { dismiss() }
                        rightClickAction = {
                            dismiss()
                            run {
                                deleteAllSessions {
                                    LogoutManager(activity, HousePresenter {}).runLogout(false)
                                }
                                // This runs right after deleteAllSessions is called, not from its
                                // callback, so the activity finishes whether or not onGoToLogin
                                // has run yet.
                                activity.finish()
                            }
                        }
                        showCriticalButtons()
                    }
                }
            }
        }
    }

    /**
     * Ends every session of the account (revoke/all) through the client the activity's session
     * list uses - the house's cloud client in CLOUD_AND_LOCAL mode, else the logged-in view
     * model's - and runs onDone once the server answers successfully. The request stands in for
     * the credentials check and presenter of another version (withCredentialsCheck,
     * presenter.deleteAllSessions); afterwards this device is logged out locally as the profile's
     * logout does (LogoutManager; the push token is not deleted remotely, the sessions are gone).
     */
    private fun deleteAllSessions(onDone: () -> Unit) {
        val request = if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL) {
            activity.houseViewModel.getApiClient().logoutAllSessions2()
        } else {
            activity.loggedInViewModel.stateData.logoutAllSessions3()!!
        }
        request.subscribeOn(ProviderHolder.providerThree)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerObserver<Any?>(
                { response -> if ((response as Response<*>).isSuccessful) onDone() },
                { error -> Timber.e(error, "logout all sessions failed") },
                Functions.EMPTY_ACTION,
            ))
    }
}
