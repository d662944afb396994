/*
 * Maps a camera message seen by the add-camera-by-sound screen to what the screen does next, for
 * the node id of the camera being added (empty while none is). Messages about other devices map
 * to NoEvent. The added camera completes at once on the local center (legacy mode) and is
 * remembered otherwise; a change is noted; a removal gives the adding error; an accepted
 * settings message opens the process at CONNECTING and an association at its stage, a ready
 * association with a device check. A started recorded stream stands for a ready camera only on
 * cloud platforms that send no association messages (below 2.2).
 */
package mapper

import addingflow.NoEvent
import addingflow.RememberRemoved
import app.camera.model.AssociationStage
import app.camera.model.CameraEvent
import app.camera.model.DeviceAdded
import app.camera.model.DeviceAssociation
import app.camera.model.DeviceChanged
import app.camera.model.DeviceRemoved
import app.camera.model.SettingsAccepted
import app.camera2.CompleteOnLocalCenter
import app.camera2.NoteStatusChange
import app.camera2.OpenProcess
import app.camera2.OpenProcessWithDeviceCheck
import app.camera2.PlayerEvent
import app.camera2.RememberAdded
import app.wizard.flow.SetupStage
import cameraevents.ClockEvent

object CameraEventMapper {
    @JvmStatic
    fun map(event: CameraEvent, addingDeviceId: String, legacyMode: Boolean, cloudVersion22: Boolean): PlayerEvent {
        if (addingDeviceId.isEmpty()) return NoEvent
        return when (event) {
            is DeviceAdded -> when {
                !event.device.isCamera || event.device.nodeId != addingDeviceId -> NoEvent
                legacyMode -> CompleteOnLocalCenter(event.device)
                else -> RememberAdded(event.device)
            }
            is DeviceChanged ->
                if (event.device.nodeId == addingDeviceId) NoteStatusChange(event.device) else NoEvent
            is DeviceRemoved -> if (event.nodeId == addingDeviceId) RememberRemoved else NoEvent
            is SettingsAccepted ->
                if (event.deviceId == addingDeviceId) OpenProcess(SetupStage.CONNECTING) else NoEvent
            is DeviceAssociation -> when {
                event.nodeId != addingDeviceId -> NoEvent
                event.subStage == AssociationStage.UPDATING -> OpenProcess(SetupStage.UPDATING)
                event.subStage == AssociationStage.CONFIGURING -> OpenProcess(SetupStage.SETUP)
                event.ready -> OpenProcessWithDeviceCheck(SetupStage.SETUP)
                else -> NoEvent
            }
            ClockEvent -> if (cloudVersion22) NoEvent else OpenProcessWithDeviceCheck(SetupStage.SETUP)
            else -> NoEvent
        }
    }
}
