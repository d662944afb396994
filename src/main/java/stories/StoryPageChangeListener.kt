/*
 * Handles page-change callbacks for four screens, chosen by type: 0 is StoryBottomSheetFragment, 1
 * is StoryFragment, 2 is TutorialActivity and anything else is OnboardingBottomSheetFragment.
 * Scrolling does nothing for every type; page selection is handled for all, and scroll state
 * changes only for type 0.
 */
package stories

import onboarding.OnboardingBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home_services.R
import androidx.viewpager.widget.ViewPager
import org.cyberix.android.core.ui.CustomViewPager
import org.cyberix.android.designapi.CyberixButton

class StoryPageChangeListener(private val type: Int, private val fragment: Any) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(i: Int, f: Float, offsetPixels: Int) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
            else -> {}
        }
    }

    override fun onPageSelected(i: Int) {
        when (type) {
            0 -> {
                val story = fragment as StoryBottomSheetFragment
                // previousPosition changes only on a real page change, so selecting the same page
                // again sends INVISIBLE to the previous fragment again and then restarts the
                // current fragment's progress.
                if (i != story.currentPosition) {
                    story.apply {
                        previousPosition = currentPosition
                        currentPosition = i
                    }
                }
                (story.pagerAdapter?.fragments?.get(story.previousPosition) as? StoryFragment)
                    ?.handleStoryEvent(StoryEvent.STORY_INVISIBLE)
                story.sendStoryEvent(StoryEvent.STORY_VISIBLE)
                (story.pagerAdapter?.fragments?.get(story.currentPosition) as? StoryFragment)?.let { storyFragment ->
                    storyFragment.restartProgress()
                }
            }
            1 -> {
                val story = fragment as StoryFragment
                // Restarts the story only when it is hosted in a StoryBottomSheetFragment and is
                // not currently marked invisible.
                if (story.parentFragment is StoryBottomSheetFragment && story.storyState != StoryEvent.STORY_INVISIBLE) {
                    story.restartProgress()
                    story.handleStoryEvent(StoryEvent.STORY_VISIBLE)
                }
            }
            2 -> {
                val input = fragment as TutorialActivity
                // Example: with three pages, i = 2 shows to_main, and i = 0 or 1 shows next.
                val current = input.resources.getString(if (i != (input.pages.value as List<*>).size - 1) R.string.next else R.string.to_main)
                input.currentPage = i
                (input.viewBindingNew.c as CyberixButton).setText(current)
            }
            else -> {
                val story = fragment as OnboardingBottomSheetFragment
                if (story.currentPage != i) {
                    story.currentPage = i
                    (story.binding!!.pager as CustomViewPager).setCurrentItem(story.currentPage)
                    story.onCurrentPageChanged()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (type) {
            0 -> {
                // State 1 sets isDragging and pauses. State 0 resumes only if isDragging was set,
                // so a 0 with no earlier 1 sends nothing; other states are ignored.
                if (state == 0) {
                    (fragment as StoryBottomSheetFragment).let {
                        if (it.isDragging) {
                            it.isDragging = false
                            it.sendStoryEvent(StoryEvent.STORY_RESUMED)
                        }
                    }
                } else if (state == 1) {
                    (fragment as StoryBottomSheetFragment).let {
                        it.isDragging = true
                        it.sendStoryEvent(StoryEvent.STORY_PAUSED)
                    }
                }
            }
            1 -> {}
            2 -> {}
            else -> {}
        }
    }
}
