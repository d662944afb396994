/*
 * Holds the ScreenController and result that AuthCoroutine and EmailBindingCoroutine use directly.
 * Those coroutines call repository themselves and hand their states to result.l.
 */
package app.auth.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth3.AuthFlow
import app.auth3.MergeEmailCall
import app.auth3.AuthRequestFlow as ScreenController
import auth.PendingSession
import auth.RegisterFailure
import auth.Succeeded
import kotlinx.coroutines.launch

class EmailMergeViewModel(
    val repository: ScreenController,
) : ViewModel() {
    val result = MutableLiveData<ProgressListener>(AnimatorEndListener)

    /** result under the name the social code screen observes. */
    val bindingState: MutableLiveData<ProgressListener> get() = result

    /**
     * Runs the merge request and returns Resent(true) or ResendFailedState without
     * touching result; EmailBindingCoroutine passes the returned value on.
     */
    suspend fun requestMerge(
        session: PendingSession,
        email: String,
        password: String,
    ): ProgressListener {
        return when (
            val r = repository.fetchArchiveRange(
                AuthFlow.EMAIL_MERGE_START,
                MergeEmailCall(repository, session, email, password, 1),
            )
        ) {
            is Succeeded -> Resent(true)
            is RegisterFailure -> ResendFailedState(r.reason)
        }
    }

    /**
     * The social code screen's entered code confirms the address bound to the pending session, or
     * the merge when merge is set; AuthCoroutine hands Confirmed or SignInFailedState to result.
     */
    fun completeEmailMerge(email: String, code: String, session: PendingSession, merge: Boolean) {
        viewModelScope.launch { AuthCoroutine(merge, this@EmailMergeViewModel, session, code).invokeSuspend() }
    }
}
