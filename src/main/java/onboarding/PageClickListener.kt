/*
 * The onboarding sheet's pass and back buttons, by kind: 0 (pass) skips the rest of the onboarding
 * and finishes the host activity, as the last page's button does; 1 (back) turns to the previous
 * page.
 */
package onboarding

import android.view.View

class PageClickListener(
    private val sheet: OnboardingBottomSheetFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            sheet.requireActivity().finish()
        } else {
            sheet.navigate(false)
        }
    }
}
