/*
 * Hands the clicked mode option to the adapter's option callback. Written from its caller; it was
 * kinds 15 and 17 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.scripts.ui

import android.view.View
import app.camera.settings.ModeOption
import app.dispatch6.OptionClickLambda
import app.settings.ModeOptionAdapter

/** Hands the clicked mode option to the adapter's option callback. */
class ModeOptionClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val optionAdapter = target as ModeOptionAdapter
        val modeOption = argument as ModeOption
        // onOptionClick must be an OptionClickLambda, and it receives the chosen option
        // unchanged.
        val callback = optionAdapter.onOptionClick as OptionClickLambda
        callback.invoke(modeOption)
    }
}
