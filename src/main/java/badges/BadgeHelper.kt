/*
 * Shows a count on a CyberixBadge: the badge shows the number while it is above zero and is hidden
 * at zero or below, so a row reset with count 0 carries no badge.
 */
package badges

import android.view.View
import org.cyberix.android.designapi.CyberixBadge

object BadgeHelper {

    @JvmStatic
    fun setCount(badge: CyberixBadge, count: Int) {
        if (count > 0) {
            badge.setText(count.toString())
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }
}
