/*
 * Routes page-scroll and page-selection callbacks to one of four screens, casting target to the
 * type that matches kind. Scrolling moves the tab indicator only for the time-step and scripts
 * screens. Selecting a page may close the controllers wizard, update the time-step save button,
 * record the chosen room on the cameras screen, or act on page 1 of the scripts screen.
 */
package app.controllers.wizard

import androidx.viewpager2.widget.ViewPager2
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment
import org.cyberix.android.designapi.CyberixTabLayout
import timber.log.Timber

// Page callback shared by several screens; [kind] selects which screen [target] is.
class PageChangeListener(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {
    /**
     * Kinds 1 and 3 pass the position and fractional offset to the tab indicator so it follows the
     * swipe; other kinds ignore scrolling.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            1 -> {
                val binding = (target as TimeStepFragment).binding
                (binding.scriptTabsLayout as CyberixTabLayout).updateIndicatorOffset(position, positionOffset)
            }
            3 -> {
                // The non-null assertion throws if the scripts fragment's binding is null when a
                // scroll arrives.
                val binding = (target as ScriptsMainFragment).binding!!
                (binding.tabLayout as CyberixTabLayout).updateIndicatorOffset(position, positionOffset)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> {
                val activity = target as ControllersWizardActivity
                val zeroIndex = ControllersWizardActivity.ZERO_INDEX
                // A wizard started with KEY_START_TYPE 6 finishes when page 0 is selected; any
                // other start type, including the -1 default when the extra is missing, only logs
                // the selection.
                if (activity.intent.getIntExtra("KEY_START_TYPE", -1) == 6 && position == 0) {
                    Timber.w("Close ControllerWizardActivity, FINISH flag was detected", *arrayOf<Any>())
                    activity.finish()
                } else {
                    Timber.i("onPageSelected %s", position)
                }
            }
            1 -> (target as TimeStepFragment).updateSaveButton()
            2 -> {
                val fragment = target as CamerasMainFragment
                val rooms = fragment.session.getRooms()
                // The position is range-checked against the session's rooms, so with 3 rooms a
                // selection of position 3 leaves roomId unchanged.
                if (position in rooms.indices) {
                    fragment.roomId = rooms[position].getId()
                }
            }
            else -> {
                if (position == 1) {
                    com.bumptech.glide.c_2.w((target as ScriptsMainFragment).requireContext())
                }
            }
        }
    }
}
