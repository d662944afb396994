/*
 * The server setting toCameraSettings reads as isNewFirmware: the newer platform
 * (ServerPreferences.isNewAgPlatform), on which every camera keeps its recording schedule in the
 * regular scheduler record; otherwise a camera recording to the cloud reads the EVI one.
 */
package app.camera.util

import app.push.ServerPreferences

fun ServerPreferences.isNewFirmware(): Boolean = isNewAgPlatform()
