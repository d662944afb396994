/*
 * Takes the answer to posting the old email from the confirmation step: on success it opens the
 * code step (unless the fragment state is already saved), otherwise it shows the error; in both
 * cases, and on failure, the continue button stops loading so the user can retry.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import io.reactivex.observers.DisposableObserver
import org.cyberix.android.app.smart_home_services.R
import retrofit2.Response
import timber.log.Timber

internal class EmailChangeConfirmObserver(
    val fragment: EmailChangeConfirmFragment,
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (response.isSuccessful) {
            val fragmentManager = fragment.parentFragmentManager
            if (fragmentManager.isStateSaved) {
                Timber.w("openEmailChangeCode: state saved, not navigating")
            } else {
                val activity = fragment.requireActivity() as EmailChangeActivity
                activity.screen?.reset()
                fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.emailChangeFragmentContainer, EmailChangeCodeFragment(), "email_change_code")
                    .addToBackStack("email_change_code")
                    .commit()
                activity.updateScreen()
            }
            Timber.d("old email was posted!")
        } else {
            (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
        }
        // binding!! throws if the fragment's binding is already null.
        fragment.binding!!.continueButton.hideLoading()
    }

    override fun onError(e: Throwable) {
        // Mirrors the unsuccessful answer: the same error text and the button's loading cleared.
        (fragment.requireActivity() as EmailChangeActivity).showError(R.string.router_adding_failed_description)
        fragment.binding!!.continueButton.hideLoading()
        Timber.e(e, "postOldEmail onError: ${e.message}")
    }

    override fun onComplete() {
    }
}
