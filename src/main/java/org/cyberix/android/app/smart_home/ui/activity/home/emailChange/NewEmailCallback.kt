/*
 * Handles the response to posting the new email. On success it pops the activity's screen, moves
 * the fragment to NEW_EMAIL_CODE and clears the code input before updateUi. On failure the message
 * from response.c, or the exception's message, goes to showCodeError.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import timber.log.Timber

import cr.s0_2
import org.cyberix.android.designapi.CyberixEditTextInput

/**
 * Обрабатывает ответ на запрос добавления нового email
 */
internal class NewEmailCallback(
    private val fragment: EmailChangeCodeFragment
) : tf.a_2<s0_2>() {

    override fun e(response: s0_2) {
        if (response.a.h()) {
            (fragment.requireActivity() as EmailChangeActivity).screen?.pop()
            fragment.step = EmailChangeCodeFragment.Step.NEW_EMAIL_CODE
            (fragment.binding!!.c as CyberixEditTextInput).setText("")
            fragment.updateUi()
        } else {
            fragment.showCodeError(response.c?.n())
        }
    }

    override fun onError(e: Throwable) {
        fragment.showCodeError(e.message)
        Timber.e(e, "postNewEmail onError: ${e.message}")
    }

    override fun b() {}
}
