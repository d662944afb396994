/*
 * Base for device-wizard screens hosted in WizardActivity. The view model getters prefer the host
 * activity's instances and fall back to shared or fragment-scoped ones when the fragment is
 * detached or being removed. onNextScreen navigates once under the isNavigating lock, and onResume
 * releases that lock. onStart registers the location receiver and, for process-adding screens, the
 * back-press callback; onStop undoes both.
 */
package app.ui.stage

import android.animation.ValueAnimator
import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import databinding.ProgressLayoutBinding
import androidx.fragment.app.Fragment
import app.home2.HomeViewModel
import java.util.function.Consumer
import app.lambda.BackPressCallback
import app.lambda.PermissionHelper
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.wizard.core.permission.PermissionScope as AppPermission
import app.dispatch5.WifiProvisionViewModel
import settings.AppSettings
import app.smarthome.subtitles.SmartHomeHandler
import androidx.transition.TransitionInflater
import app.ui.widgets.TwoButtonDialog

abstract class WizardStepFragment : Fragment() {
    /**
     * Copied from the host WizardActivity in onCreate, so it stays 0 until then;
     * hasDefaultScreenType reads it.
     */
    @JvmField
    var screenType: Int = 0

    /**
     * Dismissed and cleared in both onDestroyView and onDestroy; nulling it in the first keeps the
     * second from dismissing the same dialog again.
     */
    @JvmField
    var pendingSubscription: TwoButtonDialog? = null

    /**
     * Created in onCreate; touching it earlier throws UninitializedPropertyAccessException. onStop
     * drops every pending callback and message posted to it.
     */
    lateinit var handler: Handler

    /**
     * Added to the host's back-press dispatcher in onStart and removed in onStop, only for
     * process-adding screens. It has no lifecycle owner, so only the explicit remove detaches it.
     */
    @JvmField
    val stateListener: BackPressCallback = BackPressCallback(6, this)

    /**
     * Set under this fragment's lock by the first onNextScreen call and cleared in onResume, so
     * repeated triggers before this screen resumes again are dropped.
     */
    @JvmField
    var isNavigating: Boolean = false

    /**
     * Listens for location provider changes between onStart and onStop. The two calls must stay
     * paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @JvmField
    val locationReceiver: LocationChangeReceiver = LocationChangeReceiver(this)

    /**
     * Destination for onNextScreen; returning 0 finishes the activity instead of navigating.
     */
    abstract fun getNavigationId(): Int

    open fun getBackgroundColorRes(): Int {
        return R.color.colorActivity
    }

    open fun getArgs(): Bundle? = arguments

    /**
     * Uses the host's view model when the fragment is attached and not being removed, otherwise
     * the shared HomeDevicesViewModel instance.
     */
    val deviceManager: HomeDevicesViewModel
        get() {
            val activity: WizardActivity? = wizardActivity
            if (activity != null) {
                return activity.deviceViewModel
            }
            return HomeDevicesViewModel.getInstance()
        }

    /** The devices view model the adding steps work through (the same one as [deviceManager]). */
    fun wizardViewModel(): HomeDevicesViewModel = deviceManager

    /**
     * Throws NullPointerException when the fragment has no arguments; a missing key yields an
     * empty string rather than null.
     */
    val hubKey: String
        get() = arguments!!.getString(HUB_KEY, "")

    val house: HomeViewModel
        get() {
            val smartHomeBaseActivity: SmartHomeBaseActivity? = wizardActivity
            if (smartHomeBaseActivity != null) {
                return smartHomeBaseActivity.getHouseViewModel()
            }
            return HomeViewModel.getInstance()
        }

    /**
     * In multi-house mode the current house from house wins over any argument; otherwise it is the
     * HOUSE_KEY argument, or an empty string when there are no arguments.
     */
    open val houseKey: String?
        get() {
            if (AppSettings.instance.isMultiHouseMode()) {
                return house.getCurrentHouseId()
            }
            val arguments: Bundle? = arguments
            if (arguments != null) {
                return arguments.getString(HOUSE_KEY, "")
            }
            return ""
        }

    /**
     * Asks about the GPS and network providers, and requireContext throws when the fragment is not
     * attached.
     */
    val isLocationEnabled: Boolean
        get() {
            val locationManager = requireContext().getSystemService("location") as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

    /**
     * Null once the fragment is detached or being removed; the cast throws ClassCastException if
     * any other activity hosts it.
     */
    val wizardActivity: WizardActivity?
        get() {
            if (isAdded && !isRemoving) {
                return requireActivity() as WizardActivity
            }
            return null
        }

    fun finishActivity() {
        activity?.finish()
    }

    // Screen types 4, 9, 13 and 16 are excluded
    fun hasDefaultScreenType(): Boolean {
        val type: Int = screenType
        return type != 4 && type != 9 && type != 13 && type != 16
    }

    /** The steps' name for [hasDefaultScreenType]. */
    fun shouldShowStep(): Boolean = hasDefaultScreenType()

    fun canScanWifi(): Boolean {
        return PermissionHelper.isGranted(requireContext(), AppPermission.WIFI_SCAN) && isLocationEnabled
    }

    /**
     * Drives action-button visibility and the back-press callback, while isProcessAddingScreen
     * drives the progress layout in onResume; subclasses may override the two separately.
     */
    open fun isProcessAdding(): Boolean {
        return this is DeviceProcessAddingFragment
    }

    open fun isProcessAddingScreen(): Boolean {
        return this is DeviceProcessAddingFragment
    }

    open fun onSettingsReady() {
    }

    open fun onLocationAvailabilityChanged() {
        AppLog.tree.debug("onLocationAvailabilityChanged")
    }

    /**
     * Exits with a warning when the fragment is detached or being removed, or when the activity is
     * finishing.
     */
    fun onNextScreen() {
        if (isAdded && !isRemoving && !requireActivity().isFinishing) {
            // Only the first trigger navigates until the screen is resumed again
            synchronized(this) {
                if (isNavigating) {
                    return
                }
                isNavigating = true
            }
            val activity: WizardActivity = wizardActivity!!
            val id: Int = getNavigationId()
            val bundle: Bundle? = getArgs()
            if (id == 0) {
                activity.finish()
                return
            }
            // A navigation failure is logged and swallowed while isNavigating stays true, so later
            // calls do nothing until onResume clears it.
            try {
                if (bundle == null) {
                    activity.navController!!.navigate(id, null, null)
                    return
                }
                activity.navController!!.navigate(id, bundle, null)
                return
            } catch (e: Exception) {
                AppLog.tree.warn("Too fast next screen trigger, wait for id refresh")
                return
            }
        }
        AppLog.tree.warn("onNextScreen: skip, fragment is detached")
    }

    /** The steps' name for [onNextScreen]: moves the wizard on to this step's destination. */
    fun navigateNext() {
        onNextScreen()
    }

    /**
     * The enter transition is set before super.onCreate. Reading screenType requires a
     * WizardActivity host, and Handler() binds to the calling thread's looper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val context: Context = requireContext()
        setEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.slide_right))
        super.onCreate(savedInstanceState)
        handler = Handler()
        this.screenType = (requireActivity() as WizardActivity).getScreenType()
    }

    override fun onDestroy() {
        val dialog: TwoButtonDialog? = pendingSubscription
        if (dialog != null) {
            dialog.dismiss()
        }
        pendingSubscription = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        val dialog: TwoButtonDialog? = pendingSubscription
        if (dialog != null) {
            dialog.dismiss()
        }
        pendingSubscription = null
        super.onDestroyView()
    }

    /**
     * Pushes a non-null device into deviceManager; refresh runs in either case, including when the
     * device is null.
     */
    fun bindDevice(mqttDevice: Device?) {
        if (mqttDevice != null) {
            deviceManager.updateDevice(mqttDevice, SmartHomeHandler(13), null)
        } else {
            AppLog.tree.warn("mqttDevice has not had time to initialize")
        }
        deviceManager.refresh()
    }

    fun resetProgress() {
        val activity: WizardActivity? = wizardActivity
        if (activity != null) {
            activity.updateBreakpoint()
        }
    }

    /**
     * Falls back to a WifiProvisionViewModel scoped to this fragment, which is not shared with
     * other screens.
     */
    val viewModel: WifiProvisionViewModel
        get() {
            val activity: WizardActivity? = wizardActivity
            if (activity != null) {
                return activity.getPlatformViewModel()
            }
            return ViewModelProvider(
                viewModelStore,
                defaultViewModelProviderFactory,
                defaultViewModelCreationExtras
            )[WifiProvisionViewModel::class]
        }

    fun getWizardActivityRunIfActive(consumer: Consumer<in WizardActivity>): Boolean {
        val activity: WizardActivity? = wizardActivity
        if (activity != null && !activity.isFinishing) {
            consumer.accept(activity)
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        synchronized(this) {
            isNavigating = false
        }
        val activity: WizardActivity? = wizardActivity
        if (activity != null) {
            if (isProcessAdding()) {
                activity.hideActionButton()
            } else {
                activity.showActionButton()
            }
            // For the process-adding screen, the running progress animation is cancelled and
            // forgotten, the progress layout is hidden and the container is reset to wrap its
            // content. Other screens show the progress layout again.
            if (isProcessAddingScreen()) {
                val binding = activity.binding
                if (binding != null) {
                    val animator: ValueAnimator? = activity.progressAnimator
                    if (animator != null) {
                        animator.cancel()
                        activity.progressAnimator = null
                    }
                    (binding.progressLayout.container as ConstraintLayout).visibility = View.GONE
                    val container: LinearLayout = binding.appBar as LinearLayout
                    val layoutParams: ViewGroup.LayoutParams = container.layoutParams
                    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        container.layoutParams = layoutParams
                    }
                }
            } else {
                val binding = activity.binding
                if (binding != null) {
                    (binding.progressLayout.container as ConstraintLayout).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val filter: IntentFilter = IntentFilter()
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        requireContext().registerReceiver(this.locationReceiver, filter)
        if (isAdded && isProcessAdding()) {
            val settingsActivity: WizardActivity? = wizardActivity
            if (settingsActivity != null) {
                settingsActivity.onBackPressedDispatcher.addCallback(this.stateListener)
                settingsActivity.hideActionButton()
            }
        }
    }

    /**
     * Undoes onStart: unregisters the receiver and clears pending handler work. For process-adding
     * screens it also removes the back-press callback and shows the action button again.
     */
    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(this.locationReceiver)
        handler.removeCallbacksAndMessages(null)
        if (isProcessAdding()) {
            this.stateListener.remove()
            val settingsActivity: WizardActivity? = wizardActivity
            if (settingsActivity != null) {
                settingsActivity.showActionButton()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(resources.getColor(getBackgroundColorRes(), null))
    }

    companion object {
        const val HUB_KEY: String = "HUB_KEY"

        const val HOUSE_KEY: String = "HOUSE_KEY"
    }

    /** The context of the host, null while the fragment is not attached. */
    fun getHostContext(): Context? = context

    /** The activity hosting this step, null while the fragment is not attached. */
    fun getHostActivity(): androidx.fragment.app.FragmentActivity? = activity
}
