/*
 * Runs a social code sign-in of SocialCodeViewModel in its scope: the state becomes SuccessStatus,
 * or FailedStatus with the reason.
 */
package app.auth.state

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

object SocialCodeSubmit {
    @JvmStatic
    fun launch(viewModel: SocialCodeViewModel, code: String, redirectUri: String?) {
        viewModel.viewModelScope.launch {
            viewModel.state.value = viewModel.host.signInWithCode(code, redirectUri)
                .log(onSuccess = { SuccessStatus }, onFailure = { FailedStatus(it) })
        }
    }
}
