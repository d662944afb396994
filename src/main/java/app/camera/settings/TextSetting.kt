/*
 * Pairs a text value with a flag telling whether it is enabled.
 */
package app.camera.settings

class TextSetting(
    val value: String,
    val enabled: Boolean
)
