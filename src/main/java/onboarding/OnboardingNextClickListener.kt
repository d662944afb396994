/*
 * The onboarding sheet's next button: the page's FinishPolicy decides whether the host activity
 * finishes or the sheet turns to the next page.
 */
package onboarding

import android.view.View

class OnboardingNextClickListener(
    private val policy: FinishPolicy,
    private val sheet: OnboardingBottomSheetFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (policy.finishActivity) {
            sheet.requireActivity().finish()
        } else {
            sheet.navigate(true)
        }
    }
}
