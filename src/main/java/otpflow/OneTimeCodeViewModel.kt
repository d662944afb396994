/*
 * The one-time code entry of the email sign-in: checks an entered code (signing in on success)
 * and sends the code again. While a request runs the state is PendingCodeState and another one is
 * not started; a sign-in sets loginCompleted, everything else ends in CodeSentState or
 * CodeFailedState.
 */
package otpflow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth3.OtpFlow
import auth.SendFailure
import auth.SentState
import kotlinx.coroutines.launch

class OneTimeCodeViewModel(private val flow: OtpFlow) : ViewModel() {
    val state = MutableLiveData<OtpCodeState>(InitialCodeState)
    val loginCompleted = MutableLiveData<Boolean>()

    fun confirmCode(email: String, code: String) {
        if (state.value is PendingCodeState) return
        state.value = PendingCodeState
        viewModelScope.launch {
            val failure = flow.signIn(email, code)
            if (failure == null) {
                state.value = InitialCodeState
                loginCompleted.value = true
            } else {
                state.value = CodeFailedState(failure)
            }
        }
    }

    fun resendCode(email: String) {
        if (state.value is PendingCodeState) return
        state.value = PendingCodeState
        viewModelScope.launch {
            state.value = when (val result = flow.sendCode(email, false)) {
                is SentState -> CodeSentState(result.retryAtMillis, result.expiresAtMillis)
                is SendFailure -> CodeFailedState(result.reason)
                else -> InitialCodeState
            }
        }
    }
}
