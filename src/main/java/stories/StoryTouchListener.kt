/*
 * Handles touches on a page's tap areas: mode 0 goes forward and any other mode goes backward.
 * Both modes pause the host story on press and record the time on the page fragment. On release, a
 * hold longer than 300 ms only resumes, while a shorter tap navigates through the host
 * StoryFragment. A missing host makes every step a no-op.
 */
package stories

import android.view.MotionEvent
import android.view.View

class StoryTouchListener(
    private val fragment: PageStoryFragment,
    private val mode: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (mode) {
            0 -> touchForward(v, event)
            else -> touchBackward(v, event)
        }
    }

    // A short tap moves to the next page, a long press only pauses the progress
    private fun touchForward(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.touchDownTime = System.currentTimeMillis()
                fragment.storyHost?.setStoryState(StoryEvent.STORY_PAUSED)
            }
            MotionEvent.ACTION_UP -> {
                // Example: a press at 1000 released at 1400 is 400 > 300, so it resumes; a release
                // at 1200 moves to the next page instead.
                if (System.currentTimeMillis() - fragment.touchDownTime > 300L) {
                    fragment.storyHost?.setStoryState(StoryEvent.STORY_RESUMED)
                } else {
                    fragment.storyHost?.nextStory()
                }
            }
        }
        // Returning true consumes the gesture, so the ACTION_UP after ACTION_DOWN still reaches
        // this listener.
        return true
    }

    // A short tap moves to the previous page, or to the previous story from the first page
    private fun touchBackward(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.touchDownTime = System.currentTimeMillis()
                fragment.storyHost?.setStoryState(StoryEvent.STORY_PAUSED)
            }
            MotionEvent.ACTION_UP -> {
                if (System.currentTimeMillis() - fragment.touchDownTime > 300L) {
                    fragment.storyHost?.setStoryState(StoryEvent.STORY_RESUMED)
                } else {
                    val host = fragment.storyHost
                    if (host != null) {
                        var index = host.pageIndex
                        if (index > 0) {
                            index--
                            host.pageIndex = index
                            // The pager's selection listener then updates the progress and reports
                            // the page.
                            host.binding!!.customPager.setCurrentItem(host.pageIndex, false)
                        } else {
                            // On the first page, only ADVANCED and REQUIRED stories hand back to
                            // the parent with false; other presets ignore the tap.
                            if (StoryPreset.fromValue(host.story.preset) != StoryPreset.ADVANCED &&
                                StoryPreset.fromValue(host.story.preset) != StoryPreset.REQUIRED
                            ) {
                                host.setStoryState(StoryEvent.STORY_RESUMED)
                                return true
                            }
                            host.setParentPaused(false)
                        }
                    }
                }
            }
        }
        return true
    }
}
