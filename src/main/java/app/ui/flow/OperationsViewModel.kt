/*
 * Holds the status of an auth operation form and starts AuthCoroutine with this view model and the
 * form's inputs whenever the form becomes visible.
 */
package app.ui.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.state.AuthCoroutine
import app.auth3.RegistrationConfirmFlow
import kotlinx.coroutines.launch
import app.auth3.AuthRepository

class OperationsViewModel(
    val operations: RegistrationConfirmFlow,
    val accounts: AuthRepository,
    val dispatcher: () -> Any?,
    val fallbackDispatcher: () -> Any?,
) : ViewModel() {

    /**
     * Starts at InitialOperationState; typed as Any so any state object can be posted.
     */
    val status = MutableLiveData<Any>(InitialOperationState)

    /**
     * The status is reset before launching, so observers see the initial state even if a previous
     * run left a result; the coroutine ends with viewModelScope.
     */
    fun formVisible(operation: String?, email: String?, code: Boolean) {
        status.value = InitialOperationState
        viewModelScope.launch {
            AuthCoroutine(this@OperationsViewModel, operation.orEmpty(), email.orEmpty(), code).invokeSuspend()
        }
    }
}
