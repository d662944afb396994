/*
 * Handles taps on the email addition screen. Id 0 closes the hosting EmailChangeActivity. Any
 * other id sends the typed email through houseViewModel.postNewEmail, and the result goes to a
 * ResultObserver that is added to the fragment's subscriptions.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.view.View
import app.camera.quality.ResultObserver
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import app.email.EmailUtils

internal class EmailAdditionClickListener(
    private val fragment: EmailAdditionFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> (fragment.requireActivity() as EmailChangeActivity).finish()
            else -> {
                val newEmail = EmailUtils.normalize(fragment.binding!!.newEmailInput.getText())

                fragment.binding!!.continueButton.isEnabled = false
                // The continue button has just been disabled, so further taps are not delivered
                // while it stays off. ResultObserver receives the fragment and the normalized
                // email.
                val observer = ResultObserver(fragment, 10, newEmail)
                (fragment.requireActivity() as EmailChangeActivity).houseViewModel.postNewEmail(newEmail).subscribe(observer)
                fragment.subscriptions.add(observer)
            }
        }
    }
}
