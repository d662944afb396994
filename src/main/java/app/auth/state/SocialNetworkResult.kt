/*
 * The networks screen's web sign-in result (the merged ActivityResultHandler kind 1): an OK result
 * with data shows the progress and exchanges its "auth_code" for the account's tokens in the shared
 * view model's scope, unless an exchange already runs. The tokens become the pending session
 * (sessionFlow) that the e-mail, password and code screens bind an address to, and the state says
 * EmailRequired; a failed exchange gives FailedEvent. A cancelled result, or OK without data, leaves
 * the screen unchanged.
 */
package app.auth.state

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import auth.SignInFailed
import auth.SignedIn
import authflow.EmailRequired
import kotlinx.coroutines.launch
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment

internal class SocialNetworkResult(
    private val fragment: AuthSocialNetworksFragment,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) return
        fragment.binding?.loginProgress?.visibility = View.VISIBLE
        val vm = fragment.emailBindingFlow
        val code = data.getStringExtra("auth_code") ?: ""
        if (vm.state.value is LoadingState) return
        vm.state.value = LoadingState
        vm.viewModelScope.launch {
            when (val outcome = vm.repository.signInExternal(code, null)) {
                is SignedIn -> {
                    vm.sessionFlow = outcome.tokens
                    vm.state.value = EmailRequired
                }
                is SignInFailed -> vm.state.value = FailedEvent(outcome.reason)
            }
        }
    }
}
