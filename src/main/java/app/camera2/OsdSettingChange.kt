/*
 * One changed OSD field of the camera picture (date shown, text shown, the text itself) with the
 * value to send.
 */
package app.camera2

data class OsdSettingChange(val kind: DateLabelState, val value: String)
