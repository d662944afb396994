/*
 * Holds the login state, starting at GuardHeaderItem, and runs logins through StateHolder in
 * viewModelScope. Each login sets AnimatorEndListener, then ClockEvent or a FailedState with the
 * reason.
 */
package app.auth5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth3.LoginFlow as StateHolder
import androidx.lifecycle.LiveData
import kotlinx.coroutines.launch

class LoginViewModel(
    private val operations: StateHolder
) : ViewModel() {

    val _state = MutableLiveData<ActionHandler>(GuardHeaderItem)

    /** What the login screens observe. */
    val state: LiveData<ActionHandler> get() = _state

    fun resetState() {
        _state.value = GuardHeaderItem
    }

    fun clearFailure() {
        // Success and in-progress states are left untouched.
        if (_state.value is FailedState) {
            _state.value = GuardHeaderItem
        }
    }

    fun login(login: String, password: String) {
        // Ignored while a login is in progress, so repeated taps start only one request.
        if (_state.value is AnimatorEndListener) return

        _state.value = AnimatorEndListener

        viewModelScope.launch {
            val result = operations.login(login, password)
            _state.value = result.log(
                onSuccess = { ClockEvent },
                onFailure = { FailedState(it) }
            )
        }
    }

}
