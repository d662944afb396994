/*
 * The setting keys a settings screen hands on to the camera view model: the camera state keys of
 * the abilities, which the view model applies to its loaded camera.
 */
package cameramodel

import org.cyberix.android.iotapi.entity.camera.ECameraAbility

object SettingChangeKeys {
    val forwarded: Set<String> = ECameraAbility.entries.mapNotNull { it.state }.toSet()
}
