/*
 * The activity that hosts the camera settings screens and sends their commands.
 */
package camerasettings

import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity

typealias CameraSettingsHost = CameraDetailsActivity
