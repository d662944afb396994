/*
 * Reacts to bottom sheet state values, chosen by type: 0 is the stories sheet, 1 is a generic
 * BottomSheetFragment and anything else is the onboarding sheet. Sliding does nothing for every
 * type.
 */
package stories

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import onboarding.OnboardingBottomSheetFragment
import org.cyberix.android.core.ui.CustomViewPager
import app.ui.widgets.BottomSheetFragment

class StoryStateCallback(private val fragment: BottomSheetDialogFragment, private val type: Int) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(view: View, slideOffset: Float) {
        when (type) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    override fun onStateChanged(view: View, i2: Int) {
        when (type) {
            0 -> {
                val story = fragment as StoryBottomSheetFragment
                // Value 1 pauses and value 3 resumes the stories; any value other than 1, 3 or 4
                // is ignored.
                when (i2) {
                    1 -> {
                        story.sendStoryEvent(StoryEvent.STORY_PAUSED)
                    }
                    3 -> {
                        story.sendStoryEvent(StoryEvent.STORY_RESUMED)
                    }
                    4 -> {
                        story.apply {
                            // Uses the pager's current item as an index into storyFragments, so
                            // that fragment is told before the sheet is dismissed.
                            val storyFragment = storyFragments[(binding!!.viewPager as CustomViewPager).currentItem]
                            storyFragment.onSheetHidden()
                            dismiss()
                        }
                    }
                    else -> {}
                }
            }
            1 -> {
                if (i2 == 4) {
                    val story = fragment as BottomSheetFragment
                    // onHidden is optional; the sheet is dismissed either way on value 4.
                    story.onHidden?.invoke()
                    story.dismiss()
                }
            }
            else -> {
                // Both values 4 and 5 finish the host activity.
                if (i2 == 4 || i2 == 5) {
                    (fragment as OnboardingBottomSheetFragment).requireActivity().finish()
                }
            }
        }
    }
}
