/*
 * A tap on a speaker row flips the row's switch; the switch's change listener records the new
 * state for that speaker.
 */
package app.scripts.ui

import android.view.View
import app.guard.DeviceRowItemHolder
import app.helpers.AppHelper

class SpeakerRowClickListener(val holder: DeviceRowItemHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        val item = holder.listItem
        AppHelper.setTrailingSwitchChecked(item, !AppHelper.isTrailingSwitchChecked(item))
    }
}
