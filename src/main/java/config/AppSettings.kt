/*
 * The platform the app talks to, read from the server settings on each call: a local center (the
 * local platform API) or the cloud. Camera screens pick their storage, depth and settings options
 * by it: a local center keeps archives on its drive and counts depth in hours.
 */
package config

import app.camera.model.BackendKind
import app.camera2.StreamSource
import app.network2.SslSocketFactoryProvider

object AppSettings {

    /** True while the app runs against a local center rather than the cloud. */
    @JvmStatic
    fun isLocalCenter(): Boolean = SslSocketFactoryProvider.deviceSettings.isSlApi()

    /**
     * A local center adds a device in one stage (connecting only, with no overall time limit): the
     * cloud's updating and configuring stages don't run there, as the wizard's local-center graphs skip them.
     */
    @JvmStatic
    fun isSingleStageProcess(): Boolean = isLocalCenter()

    @JvmStatic
    fun backendKind(): BackendKind =
        if (isLocalCenter()) BackendKind.LOCAL_CENTER else BackendKind.CLOUD

    /** Where camera archives are kept: the center's drive, or the camera's SD card or the cloud. */
    @JvmStatic
    fun streamSource(): StreamSource =
        if (isLocalCenter()) StreamSource.CENTER_DRIVE else StreamSource.CAMERA_SD_OR_CLOUD
}

/**
 * Whether an add-device button may open the sensor wizard itself instead of the add sheet: on
 * a local center, whose sensors join through its own Z-Wave controller (the guard screen's
 * add button, GuardActionCallback).
 */
fun app.settings.AppSettings.canOpenWizardDirectly(): Boolean = AppSettings.isLocalCenter()
