/*
 * The one-time code request of the first sign-in screen: state goes from SyncIdle to SyncLoading
 * while the code is requested, then to SyncSuccess with the resend wait and the expiry, or to
 * FailedState with the reason. A request is not started again while one runs.
 */
package app.auth.otp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth3.OtpFlow
import auth.SendFailure
import auth.SentState
import kotlinx.coroutines.launch

class SyncViewModel(private val flow: OtpFlow) : ViewModel() {
    val state = MutableLiveData<SyncState>(SyncIdle)

    fun startSync(email: String, firstSend: Boolean) {
        if (state.value is SyncLoading) return
        state.value = SyncLoading
        viewModelScope.launch {
            state.value = when (val result = flow.sendCode(email, firstSend)) {
                is SentState -> SyncSuccess(result.retryAtMillis, result.expiresAtMillis)
                is SendFailure -> FailedState(result.reason)
                else -> SyncIdle
            }
        }
    }
}
