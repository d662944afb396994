/*
 * The hint of a camera script action that switches the microphone, the speaker ("1" on, "0" off)
 * or the IR light (the camera's IR mode: NIGHT on, DAY off, AUTO automatic); null for any other
 * action or value.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.camera2.ThemeMode
import org.cyberix.android.app.smart_home_services.R

object CameraActionTexts {
    @JvmStatic
    fun getStringResIdForAction(action: String?, state: String?): Int? {
        return when (action) {
            "CHANGE_MIC_ON_OFF" -> when (state) {
                "1" -> R.string.script_camera_mic_on
                "0" -> R.string.script_camera_mic_off
                else -> null
            }
            "CHANGE_SPK_ON_OFF" -> when (state) {
                "1" -> R.string.script_camera_spk_on
                "0" -> R.string.script_camera_spk_off
                else -> null
            }
            "CHANGE_IR_ON_OFF" -> when (ThemeMode.values().firstOrNull { it.name.equals(state?.trim(), true) }) {
                ThemeMode.NIGHT -> R.string.script_camera_ir_on
                ThemeMode.DAY -> R.string.script_camera_ir_off
                ThemeMode.AUTO -> R.string.script_camera_ir_auto
                else -> null
            }
            else -> null
        }
    }
}
