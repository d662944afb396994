/*
 * Reports an SD-card reset for one camera and whether the card was formatted.
 */
package app.camera2

data class SdCardReset(val cameraId: String, val formatted: Boolean)
