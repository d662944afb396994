/*
 * Starts an email merge through the ScreenController and turns the outcome into an ArchiveItem.
 * Succeeded becomes CodeSent with mergeMode true, and RegisterFailure becomes FailedResult
 * carrying the reason.
 */
package app.auth.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth3.AuthFlow
import app.auth3.MergeEmailCall
import app.auth3.AuthRequestFlow as ScreenController
import auth.EmailAlreadyBound
import auth.PendingSession
import auth.RegisterFailure
import auth.Succeeded
import kotlinx.coroutines.launch

class MergeAccountViewModel(
    private val repository: ScreenController,
) : ViewModel() {
    val result = MutableLiveData<ArchiveItem>(StoryFragment)

    suspend fun requestMerge(
        session: PendingSession,
        email: String,
        password: String,
    ): ArchiveItem {
        // requestMerge only returns the state and never hands it to result, so the caller decides
        // where it goes; the when has no else, so both outcome types must stay covered.
        return when (
            val r = repository.fetchArchiveRange(
                AuthFlow.EMAIL_MERGE_START,
                MergeEmailCall(repository, session, email, password, 1),
            )
        ) {
            is Succeeded -> CodeSent(true)
            is RegisterFailure -> FailedResult(r.reason)
        }
    }

    /**
     * The social password screen's request: binds the address with the new password to the pending
     * session (CodeSent(false)); an address already bound to another account is merged instead, as
     * EmailBindingCoroutine falls back. The server takes one password, so the repeat is not sent.
     */
    fun createAccountWithPasswords(password: String, repeatPassword: String, email: String, session: PendingSession) {
        viewModelScope.launch {
            val r = repository.fetchArchiveRange(
                AuthFlow.EMAIL_BINDING_START,
                MergeEmailCall(repository, session, email, password, 0),
            )
            result.value = when (r) {
                is Succeeded -> CodeSent(false)
                is RegisterFailure ->
                    if (r.reason is EmailAlreadyBound) requestMerge(session, email, password) else FailedResult(r.reason)
            }
        }
    }
}
