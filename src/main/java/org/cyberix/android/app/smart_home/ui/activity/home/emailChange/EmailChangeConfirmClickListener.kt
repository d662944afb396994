/*
 * Handles the buttons of the confirmation screen. Id 1 shows loading on the continue button, calls
 * houseViewModel.postOldEmail and keeps its EmailChangeConfirmObserver in the fragment's
 * subscriptions. Id 0, id 2 and any other id pop the activity's back stack.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.view.View
import org.cyberix.android.designapi.CyberixButton

internal class EmailChangeConfirmClickListener(
    private val fragment: EmailChangeConfirmFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> (fragment.requireActivity() as EmailChangeActivity).popBackStack()
            1 -> {
                fragment.binding!!.continueButton.showLoading()
                val observer = EmailChangeConfirmObserver(fragment)
                (fragment.requireActivity() as EmailChangeActivity).houseViewModel.postOldEmail().subscribe(observer)
                fragment.subscriptions.add(observer)
            }
            else -> (fragment.requireActivity() as EmailChangeActivity).popBackStack()
        }
    }
}
