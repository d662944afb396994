/*
 * The about-platform screen's views together with its activity. setupHintItem shows a value as
 * the hint of a row, and a tap on the row copies that value (ServiceLinkClickListener type 0).
 */
package controller

import android.app.Activity
import app.gateway.ServiceLinkClickListener
import binding.AboutPlatformBinding
import org.cyberix.android.designapi.CyberixListItem

class AboutPlatformController(
    val binding: AboutPlatformBinding,
    val activity: Activity
) {

    fun setupHintItem(value: String, item: CyberixListItem) {
        item.setHint(value)
        item.setOnClickListener(ServiceLinkClickListener(this, value, 0))
    }
}
