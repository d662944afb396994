/*
 * Keeps the login and password for a local center and starts one background load per serial
 * number, reporting progress through state.
 */
package app.auth4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.session.SuspendTaskRunner
import kotlinx.coroutines.launch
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
            block = SuspendTaskRunner(this, serial, null, 10),
        )
    }
}
