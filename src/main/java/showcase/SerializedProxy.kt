/*
 * The guard walkthrough's page stepper, held by ShowCaseGuardActivity and read by each of its
 * HighlightingFragment pages: once a page's hint has faded out, the pager moves to the next page,
 * and after the last page the walkthrough ends through openGuardAndFinish.
 */
package showcase

import org.cyberix.android.app.smart_home.ui.activity.showcase.ShowCaseGuardActivity

class SerializedProxy(val kind: Int, val activity: ShowCaseGuardActivity) {

    /** Moves the non-swipeable pager one page on, or ends the walkthrough on its last page. */
    fun showNextPage() {
        val pager = activity.pager
        val count = pager.adapter?.itemCount ?: 0
        if (pager.currentItem < count - 1) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        } else {
            ShowCaseGuardActivity.openGuardAndFinish(activity)
        }
    }
}
