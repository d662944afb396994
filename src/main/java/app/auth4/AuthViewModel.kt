/*
 * Keeps the login and password for a local center and starts one background load per serial
 * number, reporting progress through state: the registration of those credentials on the center
 * with that serial number ends in RegisterSuccess or a FailedState with the reason.
 */
package app.auth4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth3.AuthFlow
import auth.AuthFailure
import kotlinx.coroutines.launch
import org.cyberix.android.iotapi.entity.account.LocalCenterRegistrationBody
import app.auth3.AuthRepository as RemoteControlAdapter

// Holds the local-center credentials and starts loading by serial number
class AuthViewModel(val deviceHost: RemoteControlAdapter) : ViewModel() {

    var login: String = ""
    var password: String = ""
    val state = MutableLiveData<AuthState>(Idle)

    fun fetchBySerial(serial: String) {
        // Returns without doing anything when either credential or the serial is empty, or while
        // state is already Loading, so repeated taps never start a second job.
        if (login.length <= 0 || password.length <= 0 || (serial.length == 0 || state.value is Loading)) {
            return
        }
        state.value = Loading
        viewModelScope.launch(
            block = { registerBySerial(serial) },
        )
    }

    /** Drops the local-center credentials and returns the state to Idle, as after a failed session. */
    fun logout() {
        login = ""
        password = ""
        state.value = Idle
    }

    private suspend fun registerBySerial(serial: String) {
        val body = LocalCenterRegistrationBody(login, password, serial)
        val outcome = deviceHost.runSuspendedAction(AuthFlow.LOCAL_CENTER_REGISTRATION) {
            deviceHost.authUser(true).registrationLocalCenter(body)
        }
        state.value = if (outcome is AuthFailure) FailedState(outcome.reason) else RegisterSuccess
    }
}
