/*
 * The sheet shown on the main screen after a device is added, when no info sheet is open yet:
 * the voice-control info sheet.
 */
package bottomsheet

import app.common.ui.SimpleInfoBottomSheet

object VoiceControlDialogs {
    @JvmStatic
    fun createVoiceControlFragment(): SimpleInfoBottomSheet = SimpleInfoBottomSheet()
}
