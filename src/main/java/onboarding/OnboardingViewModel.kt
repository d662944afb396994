/*
 * Activity-scoped onboarding state shared by the onboarding sheet and its pages: the pages the
 * sheet shows.
 */
package onboarding

import androidx.lifecycle.ViewModel
import org.cyberix.android.iotapi.entity.onboarding.OnboardingPage

class OnboardingViewModel : ViewModel() {

    /** Pages of the onboarding sheet; empty until they are set */
    var items: List<OnboardingPage> = emptyList()
}
