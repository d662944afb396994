/*
 * Buttons of the channel screen's voice-title warning: 0 ("save anyway") saves the typed title into
 * the loaded device, 1 ("change title") opens the channel title editor. The dialog closes itself
 * after either.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

class TitleWarningAction(
    private val fragment: ChannelFragment,
    private val index: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        if (index == 0) {
            fragment.device?.let { fragment.saveTitle(it) }
        } else {
            fragment.openChannelEditor()
        }
        return Unit
    }
}
