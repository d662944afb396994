/*
 * Sets up the exact and range tabs of the time step and applies picked times back to the step. A
 * picked time goes to a fragment field chosen by the target in the result bundle. After that, both
 * range rows are rebound and the save button is refreshed.
 */
package app.scripts.ui

import android.os.Bundle
import androidx.appcompat.widget.TooltipCompat
import app.dispatch6.PinLongClickListener
import app.ui.widgets.TabItemView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.fragment.app.FragmentResultListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixTabLayout
import java.time.LocalTime

class TimeStepCallbacks(private val fragment: TimeStepFragment) : TabLayoutMediator.TabConfigurationStrategy,
    FragmentResultListener {

    override fun onConfigureTab(tab: TabLayout.Tab, index: Int) {
        // Index 0 is the exact tab; every other index gets the range title.
        val titleRes = if (index == 0) R.string.script_time_exact else R.string.script_time_range
        val title = fragment.getString(titleRes)
        tab.setText(title)

        val context = (fragment.binding.scriptTabsLayout as CyberixTabLayout).context
        val itemView = TabItemView(context)
        itemView.setText(title)
        itemView.setBackground(true)
        tab.setCustomView(itemView)

        tab.view.apply {
            // The tab's tooltip is cleared and a custom long-click listener is installed on the
            // tab view.
            TooltipCompat.setTooltipText(this, null)
            setOnLongClickListener(PinLongClickListener(1))
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // For example, second_of_day 45000 becomes 12:30:00. Any target other than exact or from,
        // including null, updates exactTime, which the range page's toItem row shows.
        val time = LocalTime.ofSecondOfDay(bundle.getInt("second_of_day").toLong())
        val target = bundle.getString("target")

        if ("exact" == target) {
            fragment.selectedTime = time
            TimeStepFragment.bindTimeItem(fragment.exactPageBinding.listItem, time)
        } else if ("from" == target) {
            fragment.fromTime = time
        } else {
            fragment.exactTime = time
        }

        TimeStepFragment.bindTimeItem(fragment.rangePageBinding.firstItem, fragment.fromTime)
        TimeStepFragment.bindTimeItem(fragment.rangePageBinding.secondItem, fragment.exactTime)
        fragment.updateSaveButton()
    }
}
