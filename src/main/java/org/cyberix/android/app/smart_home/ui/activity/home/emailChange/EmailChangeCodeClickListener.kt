/*
 * Handles the buttons of EmailChangeCodeFragment, whose step field drives the flow. The callbacks
 * move the step from OLD_EMAIL_CODE to NEW_EMAIL, and then to NEW_EMAIL_CODE. Id 0 submits
 * whatever the current step asks for, id 1 requests a code again and restarts the countdown, and
 * any other id calls handleBack. Every observer is a callback that either advances the fragment or
 * reports an error, and each is added to fragment.disposables.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.view.View
import android.widget.TextView
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixEditTextInput
import app.auth.state.TimeoutCountDownTimer
import app.email.EmailUtils

internal class EmailChangeCodeClickListener(
    private val fragment: EmailChangeCodeFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                val disposables = fragment.disposables

                when (fragment.step) {
                    EmailChangeCodeFragment.Step.NEW_EMAIL -> {
                        // Stored on the fragment rather than locally, because a later resend in
                        // the NEW_EMAIL_CODE step posts this same value again.
                        fragment.newEmail = EmailUtils.normalize((fragment.binding!!.newEmailInput).getText())

                        val observer = NewEmailCallback(fragment)
                        (fragment.requireActivity() as EmailChangeActivity).houseViewModel
                            .postNewEmail(fragment.newEmail)
                            .subscribe(observer)
                        disposables.add(observer)
                    }

                    // The code is sent as typed, without normalization; on success
                    // OldEmailCodeCallback switches the step to NEW_EMAIL.
                    EmailChangeCodeFragment.Step.OLD_EMAIL_CODE -> {
                        val viewModel = (fragment.requireActivity() as EmailChangeActivity).houseViewModel
                        val code = fragment.binding!!.codeInput.getText()
                        Timber.d("postOldEmailCode")

                        val observer = OldEmailCodeCallback(fragment)
                        // Unlike the email posts, the code goes straight through viewModel.api,
                        // with n and j applied before the observer is attached through l.
                        viewModel.getApiClient()
                            .postOldEmailCode2(code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer)
                        disposables.add(observer)
                    }

                    EmailChangeCodeFragment.Step.NEW_EMAIL_CODE -> {
                        val viewModel = (fragment.requireActivity() as EmailChangeActivity).houseViewModel
                        val code = fragment.binding!!.codeInput.getText()
                        Timber.d("postNewEmailCode")

                        // With REQUEST_TYPE, a successful response sets the activity result and
                        // finishes the activity, which ends the flow.
                        val observer = EmailCodeCallback(fragment, EmailCodeCallback.REQUEST_TYPE)
                        viewModel.getApiClient()
                            .postNewEmailCode2(code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer)
                        disposables.add(observer)
                    }
                }
            }
            1 -> {
                val disposables = fragment.disposables

                // Only NEW_EMAIL_CODE posts the new email again; every other step, NEW_EMAIL
                // included, posts the old email again.
                if (fragment.step == EmailChangeCodeFragment.Step.NEW_EMAIL_CODE) {
                    val observer = EmailCodeCallback(
                        fragment,
                        requestType = EmailCodeCallback.REQUEST_TYPE_NEW_EMAIL
                    )
                    (fragment.requireActivity() as EmailChangeActivity).houseViewModel
                        .postNewEmail(fragment.newEmail)
                        .subscribe(observer)
                    disposables.add(observer)
                } else {
                    val observer = EmailCodeCallback(
                        fragment,
                        requestType = EmailCodeCallback.REQUEST_TYPE_OLD_EMAIL
                    )
                    (fragment.requireActivity() as EmailChangeActivity).houseViewModel
                        .postOldEmail()
                        .subscribe(observer)
                    disposables.add(observer)
                }

                fragment.binding!!.codeInput.setText("")
                fragment.binding!!.sendCode.visibility = View.VISIBLE
                fragment.binding!!.sendCodeAgain.visibility = View.GONE

                // Before this, the code field is cleared, h is shown and i is hidden in every
                // step. The b view is shown only for the old-email code, and other steps leave its
                // visibility as it was.
                if (fragment.step == EmailChangeCodeFragment.Step.OLD_EMAIL_CODE) {
                    fragment.binding!!.contactSupportHint.visibility = View.VISIBLE
                }

                // The previous timer is cancelled first, or it would keep running next to the new
                // one; the ?. covers the first resend, when no timer exists yet.
                fragment.timer?.cancel()
                // 5 минут
                fragment.updateTimerText(300000L)
                fragment.timer = TimeoutCountDownTimer(4, fragment).start()
            }
            else -> fragment.handleBack()
        }
    }
}
