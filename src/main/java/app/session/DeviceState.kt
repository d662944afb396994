/*
 * The connection mode of the camera screens: whether the app works through a local center (its
 * local API) rather than the cloud. The player manager stops a local WebRTC stream on the center
 * only in local mode, and the archive screen's stream URLs take the local center's form then (the
 * camera role of the merged DiscoveryCallback that ScreenBinding, PlaybackHub and StreamUrlFactory
 * take). The archive screen gets it from provideHolder.
 */
package app.session

import config.AppSettings

class DeviceState {
    fun isLocalMode(): Boolean = AppSettings.isLocalCenter()

    /** isLocalMode under the name the archive URL builder's mode reads. */
    fun isCenterAvailable(): Boolean = isLocalMode()
}
