/*
 * App-wide switches read by the screens under this name; each one follows the platform the app
 * talks to (config.AppSettings): a local center or the cloud.
 */
package settings

object AppSettings {

    /** True while the app runs against a local center rather than the cloud. */
    @JvmStatic
    fun isLocalCenter(): Boolean = config.AppSettings.isLocalCenter()

    /**
     * The cameras tab takes its list from CamerasViewModel (the camera API, which serves a local
     * center and the cloud alike) on a local center, and from the cameras section of the cloud
     * dashboard otherwise.
     */
    @JvmStatic
    fun useCamerasViewModel(): Boolean = isLocalCenter()

    /** This object, for callers that read the switches through an instance. */
    @JvmStatic
    val instance: AppSettings get() = this

    /**
     * The cloud account holds several houses, one of them current (HomeViewModel); a local center
     * has no current house, so its screens take the house from their arguments.
     */
    fun isMultiHouseMode(): Boolean = !isLocalCenter()

    /**
     * The guard settings' add-sensor action opens the sensor wizard itself (app.settings
     * AppSettings.canOpenWizardDirectly, the same rule as the guard screen's add button).
     */
    @JvmStatic
    fun isDirectWizardMode(): Boolean = config.AppSettings.isLocalCenter()

    /**
     * Favourites (the devices' star, the favourites room of the house) are hidden on a local
     * center: its API (IHouseLocalServer) has no favourites calls, only the cloud's house API has.
     */
    @JvmStatic
    fun isFavoritesHidden(): Boolean = isLocalCenter()

    /**
     * True when the local center's platform version is at least version (its
     * platform_version_string_sl, as utils.AppSettings reads it); false when it is unknown.
     */
    @JvmStatic
    fun isVersionAtLeast(version: String): Boolean = utils.AppSettings.isVersionOrNewer(version)

    /** The house rooms' pager opens on the favourites room only where favourites are shown. */
    @JvmStatic
    fun isFavoriteEnabled(): Boolean = !isFavoritesHidden()
}
