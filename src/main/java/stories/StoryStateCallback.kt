/*
 * Reacts to bottom sheet state values, chosen by type: 0 is the stories sheet, 1 is a generic
 * BottomSheetFragment and anything else is the onboarding sheet. The b callback does nothing for
 * every type.
 */
package stories

import android.view.View
import onboarding.OnboardingBottomSheetFragment
import org.cyberix.android.core.ui.CustomViewPager
import sheet.BottomSheetFragment

class StoryStateCallback(private val fragment: l9.h, private val type: Int) : l9.c_2() {
    override fun b(view: View) {
        when (type) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    override fun c(view: View, i2: Int) {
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
                            // that fragment is told before A0 runs.
                            val storyFragment = storyFragments[(binding!!.viewPager as CustomViewPager).currentItem]
                            storyFragment.onSheetHidden()
                            A0()
                        }
                    }
                    else -> {}
                }
            }
            1 -> {
                if (i2 == 4) {
                    val story = fragment as BottomSheetFragment
                    // onHidden is optional; A0 runs either way on value 4.
                    story.onHidden?.invoke()
                    story.A0()
                }
            }
            else -> {
                // Both values 4 and 5 call finish on whatever m0() returns.
                if (i2 == 4 || i2 == 5) {
                    (fragment as OnboardingBottomSheetFragment).m0().finish()
                }
            }
        }
    }
}
