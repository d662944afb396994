/*
 * The camera load of the camera screens as the archive screen names it: the StateData of
 * camera.CameraModel.cameraState(), and its status values.
 */
package data

import org.cyberix.android.core.model.StateData
import org.cyberix.android.iotapi.entity.camera.CameraCommon

typealias CameraLoadState = StateData<CameraCommon>

typealias LoadStatus = StateData.DataStatus
