/*
 * The archive player variant of ScreenBinding under the names CameraArchiveFragment reads: the
 * shown mode and the playback hub (footerView).
 */
package org.cyberix.android.feature.camera.ui

import app.camera3.CameraMode
import app.ui.binding.ScreenBinding
import player.PlaybackHub

/** LIVE, ARCHIVE or EVENT, from the binding's playback snapshot. */
fun ScreenBinding.currentMode(): CameraMode = getPlayState()

val ScreenBinding.playback: PlaybackHub
    get() = footerView as PlaybackHub
