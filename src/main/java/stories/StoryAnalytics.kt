/*
 * Analytics of story pages: reports which page of which story was shown and how it was opened, in
 * the nested form of the page's button event (storyId -> id -> page -> values).
 */
package stories

import android.content.Context
import io.appmetrica.analytics.AppMetrica
import org.json.JSONObject
import timber.log.Timber

class StoryAnalytics {

    /**
     * Example: OPENED for story "s1", page "Intro" at index 0 sends
     * {"storyId":{"s1":{"storyPageTitle":{"Intro":{"openState":"OPENED","pageIndex":0}}}}}.
     */
    fun logOpenState(context: Context, openState: StoryOpenState, storyId: String, pageId: String?, pageIndex: Int) {
        Timber.d("Analytics %s sent %s %s %s %s", "storyPageOpened", storyId, openState.name, pageId, pageIndex)
        val values = JSONObject()
        values.put("openState", openState.name)
        values.put("pageIndex", pageIndex)
        val title = JSONObject().put(pageId.orEmpty(), values)
        val page = JSONObject().put("storyPageTitle", title)
        val event = JSONObject().put("storyId", JSONObject().put(storyId, page))
        AppMetrica.reportEvent("storyPageOpened", event.toString())
    }
}
