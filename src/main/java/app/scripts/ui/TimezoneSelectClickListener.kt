/*
 * Returns the picked time zone to the time zones screen and closes it. Written from its caller; it
 * was kind 21 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.scripts.ui

import android.content.Intent
import android.view.View
import app.ui.widgets.TimeListener
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseTimezonesActivity
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone

/** Returns the picked time zone to the time zones screen and closes it. */
class TimezoneSelectClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val home = target as TimeListener
        val timezone = argument as CityTimeZone
        // The adapter's activity must be a HouseTimezonesActivity. The chosen zone goes
        // back in the zone extra under result code 15465, and the activity then closes.
        val live = home.adapter.activity as HouseTimezonesActivity
        val returnIntent = Intent()
        returnIntent.putExtra("zone", timezone)
        live.setResult(15465, returnIntent)
        live.finish()
    }
}
