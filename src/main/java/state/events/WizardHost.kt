/*
 * Implements CameraHost for CameraWizardActivity by handing out the wizard's collaborators through
 * its overridden getters. Most are built lazily on first access: the three ProviderFactory
 * delegates receive this host with indices 0 to 2, and DependencyFactory(12) builds the
 * DeviceRegistry. The remaining values are fixed at construction.
 */
package state.events

import app.audio.CameraHost
import kotlin.jvm.internal.Ref
import app.device.ui.DependencyFactory
import app.form.state.PlatformVersionCheck
import app.session.AppDependencies
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity

class WizardHost(@JvmField val activity: CameraWizardActivity) : CameraHost {
    private val events: DeviceRegistry by lazy(DependencyFactory(12)) as Lazy<DeviceRegistry>
    @JvmField val configured: Ref.ObjectRef<String> = Ref.ObjectRef()
    private val mqtt: MqttRegistrar by lazy(ProviderFactory(this, 0)) as Lazy<MqttRegistrar>
    private val wizardActions: WizardActions by lazy(ProviderFactory(this, 1)) as Lazy<WizardActions>
    private val window: WindowHolder by lazy(ProviderFactory(this, 2)) as Lazy<WindowHolder>
    private val stage: AppDependencies
    // Nothing reads the card section; the merged dispatcher that stood here had no branch for it.
    private val settings: Any

    init {
        // An empty controllerId is the unconfigured state, because WizardActions.connectDevice
        // skips removal when it is empty.
        configured.element = ""
        stage = AppDependencies.PROVIDER_1
        settings = Any()
    }

    override fun getHeader(): DeviceRegistry = events

    override fun getDevice(): WizardActions = wizardActions

    override fun getNavigation(): MqttRegistrar = mqtt

    override fun getCardSection(): Any = settings

    /**
     * In local mode the house id replaces s. Otherwise a null s becomes the empty string.
     */
    override fun getLabel(s: String?): String {
        if (SslSocketFactoryProvider.isOfflineMode()) return SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty()
        return s ?: ""
    }

    override fun getConnectionInfo(): AppDependencies = stage

    override fun getHostActivity(): WindowHolder = window

    /**
     * Reports local mode itself, so it matches the branch getLabel takes.
     */
    override fun isLoading(): Boolean = SslSocketFactoryProvider.isOfflineMode()

    override fun isConnected(): Boolean = PlatformVersionCheck.isCloudVersion22Supported()
}
