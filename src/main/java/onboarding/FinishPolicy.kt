/*
 * How the onboarding sheet's buttons look on a page (OnboardingBottomSheetFragment): back button or
 * the space in its place, the next button's label, and whether the page is the last one, whose
 * next button closes the host activity.
 */
package onboarding

import androidx.annotation.StringRes

data class FinishPolicy(
    val showBack: Boolean,
    val showSpace: Boolean,
    @StringRes val labelRes: Int,
    val isFinal: Boolean,
) {
    /** The last page's next button finishes the host activity instead of turning the page. */
    val finishActivity: Boolean
        get() = isFinal
}
