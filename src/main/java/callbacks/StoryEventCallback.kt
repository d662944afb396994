/*
 * What the opportunities tab does when the server's availability changes (kind 18, as the merged
 * app.gateway.ActionDispatcher kind 18 did): once the server is back the tab renders the stories it
 * holds again; when it is gone the error view shows, but only while nothing is on screen, so shown
 * content stays.
 */
package callbacks

import app.resource.Resource
import org.cyberix.android.feature.stories.ui.OpportunitiesMainFragment
import stories.ContentState

class StoryEventCallback(val kind: Int, val fragment: OpportunitiesMainFragment) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        if (available) {
            fragment.renderState(fragment.viewModel.advancedStories.value as Resource<*>?)
        } else if (!fragment.hasContent()) {
            fragment.setViewState(ContentState.ERROR)
        }
    }
}
