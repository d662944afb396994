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

    /** Success once the onboarding sheet is closed (read to the end or passed): the adding ends. */
    val state = androidx.lifecycle.MutableLiveData<org.cyberix.android.core.model.StateData<*>>(
        org.cyberix.android.core.model.StateData.Empty
    )
}
