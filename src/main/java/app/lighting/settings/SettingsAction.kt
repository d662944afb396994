/*
 * Holds the LightingSettingsActivity and an integer action code given at construction, and picks
 * its branch on every call by that code. The result is always Unit, so a caller that treats it as
 * () -> Any gets no useful value back.
 */
package app.lighting.settings

import android.view.View
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

/**
 * Action 0 opens the wizard bottom sheet unless one is already shown; any other action reloads the dashboard.
 */
class SettingsAction(private val activity: LightingSettingsActivity, private val actionType: Int) : () -> Any
{
    override fun invoke(): Any
    {
        when(actionType)
        {
            0 ->
            {
                // Looking up by fragment class in the activity's fragment manager keeps repeated
                // taps from stacking a second sheet while one is still attached. The empty tag
                // works because this check never goes by tag.
                if(!AppUtils.hasFragmentOfType(activity.supportFragmentManager, MainBottomSheet::class.java))
                {
                    val bottomSheet = MainBottomSheet(
                        CalledFrom.LIGHTNING,
                        MainBottomSheet.BottomSheetState.WIZARD
                    )
                    bottomSheet.show(activity.supportFragmentManager, "")
                }
            }
            else ->
            {
                // The error view is hidden and the progress bar shown before the request starts,
                // so the screen shows loading while the reload runs.
                activity.errorState.visibility = View.GONE
                activity.loadProgressBar.visibility = View.VISIBLE
                activity.dashboardViewModel.loadDashboard(activity.houseId, activity.dashboardId, null)
            }
        }

        return Unit
    }
}
