/*
 * Tells the fragment's server listener which server type was picked each time the radio selection
 * changes.
 */
package app.cytador

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup

internal class ServerRadioListener(
    private val fragment: ServerBottomSheetFragment
) : RadioGroup.OnCheckedChangeListener {
    /**
     * The checked view is looked up by checkedId in the fragment's binding rather than through
     * radioGroup. Its tag must parse as an Int, so a missing or non-numeric tag throws before
     * serverListener is reached.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        // The checked button's tag holds the server type
        val serverType=(fragment.vb.viewModel as LinearLayout).findViewById<View>(checkedId).tag.toString().toInt()
        fragment.serverListener.onServerSelected(serverType)
    }
}
