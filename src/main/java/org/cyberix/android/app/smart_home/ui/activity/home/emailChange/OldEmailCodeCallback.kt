/*
 * Handles the response to submitting the code sent to the old email. On success the fragment moves
 * to the NEW_EMAIL step, its code input is cleared and updateUi is called; otherwise the activity
 * shows a generic failure message.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import timber.log.Timber

import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput

internal class OldEmailCodeCallback(
    private val fragment: EmailChangeCodeFragment
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (response.isSuccessful) {
            // The step is changed before updateUi runs, and the code field is emptied so that the
            // old-email code is not carried into the next step.
            fragment.step = EmailChangeCodeFragment.Step.NEW_EMAIL
            fragment.binding!!.codeInput.setText("")
            fragment.updateUi()
        } else {
            (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
        }
    }

    override fun onError(e: Throwable) {
        (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
        Timber.e(e, "postOldEmailCode onError: ${e.message}")
    }

    override fun onComplete() {}
}
