/*
 * View binding of opened_story_bottomsheet: the story sheet is one pager of stories (the
 * stories-sheet role of the merged app.router.RouterDiscoveryHandler, kind 27).
 */
package stories

import androidx.viewbinding.ViewBinding
import org.cyberix.android.core.ui.CustomViewPager

class StorySheetBinding(@JvmField val info: CustomViewPager) : ViewBinding {
    /** The sheet-state callback's name for the same pager. */
    val viewPager: CustomViewPager
        get() = info

    override fun getRoot(): CustomViewPager = info
}
