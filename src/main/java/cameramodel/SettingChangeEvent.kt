/*
 * A setting value changed on a camera settings screen: the state key and its new value.
 */
package cameramodel

data class SettingChangeEvent(val key: String, val value: String)
