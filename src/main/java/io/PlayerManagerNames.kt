/*
 * The name BaseCameraFragment sets and reads the player choice under: isWebRtc is the camera
 * PlayerManager's usingWebRtc (initWebrtc sets it, applyVolumeState picks the player by it).
 */
package io

import app.camera3.PlayerManager

var PlayerManager.isWebRtc: Boolean
    get() = usingWebRtc
    set(value) {
        usingWebRtc = value
    }
