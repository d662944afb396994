/*
 * Handles the response to posting the new email. On success it pops the activity's screen, moves
 * the fragment to NEW_EMAIL_CODE and clears the code input before updateUi. On failure the message
 * from the error body, or the exception's message, goes to showCodeError.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import timber.log.Timber

import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import org.cyberix.android.designapi.CyberixEditTextInput

/**
 * Обрабатывает ответ на запрос добавления нового email
 */
internal class NewEmailCallback(
    private val fragment: EmailChangeCodeFragment
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (response.isSuccessful) {
            (fragment.requireActivity() as EmailChangeActivity).screen?.pop()
            fragment.step = EmailChangeCodeFragment.Step.NEW_EMAIL_CODE
            fragment.binding!!.codeInput.setText("")
            fragment.updateUi()
        } else {
            fragment.showCodeError(response.errorBody()?.string())
        }
    }

    override fun onError(e: Throwable) {
        fragment.showCodeError(e.message)
        Timber.e(e, "postNewEmail onError: ${e.message}")
    }

    override fun onComplete() {}
}
