/*
 * Base class for the steps of the infrared-device wizard. Each step overrides getNextAction and
 * getScreenTitle. The shared helpers resolve the IR controller, record the chosen device type and
 * move along the navigation graph, forwarding the current arguments. Wizard choices live in the
 * companion object, so they are process-wide and carry from step to step rather than travelling
 * through arguments. Both view models are scoped to the host activity, so every step shares the
 * same instances.
 */
package app.ir.wizard

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.home2.HomeViewModel
import app.model.DeviceType
import androidx.core.os.BundleCompat
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceType
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Brand
import org.cyberix.android.iotapi.entity.house.Controller
import java.util.Locale

abstract class IRWizardBaseFragment : Fragment() {
    /**
     * Scoped to the activity, so all steps read and write the same roomsLiveData and
     * deviceUpdates.
     */
    val viewModel: HomeDevicesViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomeDevicesViewModel::class.java)
    }
    private val controllerRepository: HomeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    /** The house view model the controller step reads the house's controllers from. */
    val homeViewModel: HomeViewModel get() = controllerRepository

    /**
     * The default of 0 matches no action, so a step that does not override this only logs a
     * warning in navigateToNextAction.
     */
    open fun getNextAction(): Int {
        Logger3.debug("IRWizardBaseFragment getNextAction")
        return 0
    }

    open fun getScreenTitle(): String = ""

    /**
     * Never null, so callers can pass it to navigation or read keys without checks; a fragment
     * created without arguments gets an empty Bundle.
     */
    open fun getArgsOrEmpty(): Bundle = arguments ?: Bundle()

    /**
     * Prefers a Controller serialized under obnoVo in the fragment arguments. Otherwise it
     * looks one up in HomeViewModel by the obnoVoId extra of the activity intent, using an
     * empty id when the extra is missing or reading it throws.
     */
    fun getObnoVo(): Controller {
        BundleCompat.getSerializable(getArgsOrEmpty(), "obnoVo", Controller::class.java)?.let { return it }

        val fromRepository = controllerRepository.getControllerById(
            try {
                requireActivity().intent.getStringExtra("obnoVoId").orEmpty()
            } catch (e: Exception) {
                Logger3.error("Failed to get controller id from activity intent")
                ""
            }
        )
        return fromRepository
    }

    /**
     * True when the controller reports itself as a hub, or when its typeController contains
     * irc_hub in any letter case, e.g. IRC_HUB.
     */
    fun isIrcHub(): Boolean {
        return getObnoVo().isHubObnoVo() ||
            getObnoVo().typeController.lowercase(Locale.getDefault()).contains("irc_hub")
    }

    /**
     * Types without a case here, such as AC_SIMPLE, PROJECTOR and ANY, are reported as ir_custom.
     */
    fun applyDeviceIcon(deviceType: DeviceType) {
        val icon = when (deviceType) {
            DeviceType.AC -> "ir_ac"
            DeviceType.TV -> "ir_tv"
            DeviceType.STB -> "ir_stb"
            DeviceType.FAN -> "ir_fan"
            DeviceType.HEATER -> "ir_heater"
            DeviceType.SOUNDBAR -> "ir_soundbar"
            DeviceType.CHANDELIER -> "ir_lamp"
            DeviceType.AUDIO_SYSTEM -> "ir_musicsystem"
            else -> "ir_custom"
        }
        reportAddDeviceType(requireContext(), icon)
    }

    /**
     * Checking the current destination first avoids the IllegalArgumentException that
     * NavController throws for an action not defined there. The arguments are forwarded so the
     * next step can still read obnoVo.
     */
    fun navigateToNextAction() {
        val actionId = getNextAction()
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        if (currentDestination?.getAction(actionId) != null) {
            navController.navigate(actionId, getArgsOrEmpty(), null)
        } else {
            Logger3.warn(
                "Cannot navigate to action $actionId from ${currentDestination?.id}",
            )
        }
    }

    /**
     * Names starting with Conditioner, and AC, become AC on a hub and AC_SIMPLE otherwise. A name
     * matching no branch leaves deviceType as an earlier step set it, while typeName is always
     * overwritten.
     */
    fun setTypeFromName(type: String, applyIcon: Boolean) {
        typeName = type
        when {
            type.startsWith("Conditioner") || type == "AC" -> {
                deviceType = if (isIrcHub()) DeviceType.AC else DeviceType.AC_SIMPLE
            }

            type.startsWith("Projector") -> {
                deviceType = DeviceType.PROJECTOR
            }

            type == "TV" -> {
                deviceType = DeviceType.TV
            }

            type == "Manual" -> {
                deviceType = DeviceType.ANY
            }
        }
        if (applyIcon) applyDeviceIcon(deviceType)
        navigateToNextAction()
    }

    /**
     * Does nothing once detached; only the two wizard host activities have a toolbar border to
     * update.
     */
    fun showToolbarDivider(show: Boolean) {
        val currentActivity = activity ?: return
        when (currentActivity) {
            is IRDevicesActivity -> currentActivity.updateBorderColor(show)

            is IRWizardActivity -> currentActivity.updateBorderColor(show)

            else -> {
                Logger3.info("showToolbarDivider: Unknown activity ${currentActivity.javaClass.simpleName}")
            }
        }
    }

    /**
     * Final, so every step gets the slide transition; it is set before super.onCreate runs.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.slide_right)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Each step publishes its title to the shared roomsLiveData when it starts; the default is
        // an empty title.
        viewModel.roomsLiveData.setIdleWithValue(getScreenTitle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(requireContext().getColor(R.color.bg))
        // Each step starts with no device result left from an earlier step. (The steps of another
        // version observed it with a handleCreateDevice hook that no step here has: the device is
        // created and handled by the naming step.)
        viewModel.deviceUpdates.reset()
    }

    fun selectDeviceType(deviceType: DeviceType) {
        // Qualified with Companion because the parameter of the same name would otherwise shadow
        // the shared field.
        Companion.deviceType = deviceType
        applyDeviceIcon(deviceType)
        navigateToNextAction()
    }

    /**
     * Shared by all step fragments in the process. Values persist until overwritten, so a new
     * wizard run starts with whatever the last one left.
     */
    companion object {
        var deviceType: DeviceType = DeviceType.ANY
        var typeName: String = ""
        var selectedBrand: Brand? = null
        var pendingTitle: String = ""
        var defaultName: String = ""
        /** The remote (IR hub) or template (other controllers) the template step confirmed. */
        var selectedRemoteId: String? = null
        var selectedTemplateId: String? = null
    }
}
