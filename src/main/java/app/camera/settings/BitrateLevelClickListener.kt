/*
 * Hands the clicked level to the level change callback. Written from its caller; it was kind 18 of
 * the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.camera.settings

import android.view.View
import app.camera2.BitrateLevel

/** Hands the clicked level to the level change callback. */
class BitrateLevelClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val levelChangeListener = target as (BitrateLevel) -> Unit
        val level = argument as BitrateLevel
        levelChangeListener.invoke(level)
    }
}
