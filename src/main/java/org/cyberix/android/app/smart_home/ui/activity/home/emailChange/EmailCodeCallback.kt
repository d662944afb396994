/*
 * Handles the responses to confirming the new-email code and to resending a code, with the
 * handling chosen by requestType. A response counts as success when response.isSuccessful is true.
 * Failures go either to the activity's generic showError or to the fragment's showCodeError; the
 * latter is used only for resending to the new email.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import timber.log.Timber

import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import org.cyberix.android.app.smart_home_services.R

/**
 * Обрабатывает ответ на отправку кода для нового email и на повторную отправку кода на новый email или на старый
 */
internal class EmailCodeCallback(
    private val fragment: EmailChangeCodeFragment,
    private val requestType: Int
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        // Values other than REQUEST_TYPE and REQUEST_TYPE_NEW_EMAIL, including
        // REQUEST_TYPE_OLD_EMAIL, fall to the else branch.
        when (requestType) {
            // Success here ends the flow: the activity receives one of two result codes, picked by
            // isEmailChangeFlow, and finishes.
            REQUEST_TYPE -> {
                if (response.isSuccessful) {
                    (fragment.requireActivity() as EmailChangeActivity).let { activity ->
                        activity.setResult(
                            if (activity.isEmailChangeFlow) {
                                64654654
                            } else {
                                49849846
                            }
                        )
                        activity.finish()
                    }
                } else {
                    (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
                }
            }

            REQUEST_TYPE_NEW_EMAIL -> {
                if (response.isSuccessful) {
                    Timber.d("new email was posted again")
                } else {
                    // When the error body is null, showCodeError receives null.
                    fragment.showCodeError(response.errorBody()?.string())
                }
            }

            else -> {
                if (response.isSuccessful) {
                    Timber.d("old email was posted again")
                } else {
                    (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
                }
            }
        }
    }

    /**
     * Mirrors e. The new-email resend shows e.message, which may be null, as a code error; the
     * other two types show the generic failure string and log the throwable.
     */
    override fun onError(e: Throwable) {
        when (requestType) {
            REQUEST_TYPE -> {
                (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
                Timber.e(e, "postNewEmailCode onError: ${e.message}")
            }

            REQUEST_TYPE_NEW_EMAIL -> {
                fragment.showCodeError(e.message)
                Timber.e(e, "postNewEmailAgain onError: ${e.message}")
            }

            else -> {
                (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
                Timber.e(e, "postOldEmailAgain onError: ${e.message}")
            }
        }
    }

    override fun onComplete() {}

    companion object {

        /**
         * Passed by EmailChangeCodeClickListener: 0 when submitting the new-email code, 1 or 2
         * when resending to the new or the old email.
         */
        const val REQUEST_TYPE = 0
        const val REQUEST_TYPE_NEW_EMAIL = 1
        const val REQUEST_TYPE_OLD_EMAIL = 2
    }
}
