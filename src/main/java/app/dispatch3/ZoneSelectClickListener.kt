/*
 * Hands the clicked zone id to the selection callback. Written from its caller; it was kind 20 of
 * the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.dispatch3

import android.view.View

/** Hands the clicked zone id to the selection callback. */
class ZoneSelectClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = target as (String) -> Unit
        val zoneId = argument as String
        listener.invoke(zoneId)
    }
}
