/*
 * Handles an activity result for GuardActivity according to the action id it was built with,
 * refreshing either the house objects or the guard events.
 */
package app.guard

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.home2.HomeViewModel
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity

class GuardResultCallback(
    private val activity: GuardActivity,
    private val actionId: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(activityResult: ActivityResult) {
        when (actionId) {
            0 -> {
                // Action 0 reloads the current house only on result code -1, while every other id
                // reloads guard events whatever the result.
                if (activityResult.resultCode == -1) {
                    val houseViewModel: HomeViewModel = activity.houseViewModel
                    houseViewModel.loadHouseObjects(houseViewModel.getCurrentHouseId(), false)
                }
            }
            else -> {
                activity.loadGuardEvents()
            }
        }
    }
}
