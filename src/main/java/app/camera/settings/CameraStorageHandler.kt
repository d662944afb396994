/*
 * The storage screen's one-argument callbacks, chosen by kind: 0 and 6 end a storage request
 * (the argument tells whether figures arrived), 4 draws the observed figures, 7 saves the
 * record-loop switch, 8, 3 and 9 keep the SD status, SD reset and formatted events that concern
 * this screen, and 2, 5 and 1 handle those events.
 */
package app.camera.settings

import app.camera2.SdCardReset
import app.camera2.SdCardState
import app.camera2.SdStatusChanged
import org.cyberix.android.feature.camera.ui.settings.CameraStorageFragment

class CameraStorageHandler(val fragment: CameraStorageFragment, val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0, 6 -> fragment.restoreSdStatus(value as Boolean)
            4 -> (value as CameraStorageInfo?)?.let { info ->
                fragment.showStorageUsage(info)
                if (fragment.isCenterDrive()) {
                    fragment.showFormattedState()
                } else {
                    val status = info.sdStatus.takeIf { it.isNotEmpty() }?.let { SdCardState.findByName(it) }
                    fragment.applySdStatus(status ?: fragment.lastSdStatus)
                }
            }
            8 -> return (value as SdStatusChanged).cameraId == fragment.cameraId
            3 -> return (value as SdCardReset).cameraId == fragment.cameraId
            // The formatted event names no camera: only a screen that asked for formatting takes it.
            9 -> return fragment.formatting
            2 -> fragment.applySdStatus(SdCardState.findByName((value as SdStatusChanged).statusName))
            5 -> if ((value as SdCardReset).formatted) {
                fragment.showFormatDialog()
                fragment.refreshStorageInfo(true)
            } else {
                fragment.formatting = false
                fragment.showConnectionError()
                fragment.restoreSdStatus(false)
            }
            // The record-loop switch: changes made by code are not sent.
            7 -> if (!fragment.updatingRecordLoop) {
                fragment.saveSettings(listOf("CHANGE_RECORD_LOOP" to if (value as Boolean) "1" else "0"))
            }
            else -> {
                fragment.showFormatDialog()
                fragment.refreshStorageInfo(true)
            }
        }
        return Unit
    }
}
