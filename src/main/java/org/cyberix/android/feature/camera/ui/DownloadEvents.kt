/*
 * The camera of a download entry, as CameraDetailsFragment filters the download events by it;
 * every entry labels itself with its camera id.
 */
package org.cyberix.android.feature.camera.ui

import app.camera2.PlaybackEntry

val PlaybackEntry.cameraId: String get() = label
