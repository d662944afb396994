/*
 * Hosts the house-info screen: it inflates a layout with a fragment container, a removal spinner
 * and a server-availability block, and adds HouseInfoFragment on first creation. When the SL API
 * is enabled, it fetches house info on an io thread and forwards it to the house view model. Back
 * handling follows the fragment back stack, and each pop also swaps the newest ScreenshotHelper
 * capture used for swipe-back. backCallback and the spinner form a loading state that hideLoading
 * and onDestroy end.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.houseInfo

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import app.audio.BackCallback as BackBlockCallback
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.transition.AutoTransition
import app.hub.models.ActivityFinisher
import app.hub.models.HouseActivity
import app.hub.models.HouseCard
import app.hub.models.HouseCounters
import housecard.HouseLoader
import app.hub.models.HouseRole
import app.hub.models.HouseRoom
import app.hub.models.SettingsHost
import app.hub.models.HouseScreen
import feature.settings.group.HouseInfoFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.common.SingleViewBinding
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import app.home2.HouseInfoLoadObserver
import app.home2.RequestLogConsumer
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler as ScreenshotHelper
import app.ui.DownloadAuthRefresher as BackListener
import app.session.SyncStateUtils
import app.ui.binding.ServerAvailabilityBinding
import app.util2.SharedHelpers
import org.cyberix.android.iotapi.entity.house.Room

class HouseInfoActivity :
    SmartHomeBaseActivity(),
    ScreenActions,
    HouseActivity,
    ActivityFinisher,
    SettingsHost,
    HouseScreen,
    HouseLoader {

    /**
     * Created lazily by getSwipeBackListener and released in onDestroy.
     */
    var screenshotHelper: ScreenshotHelper? = null
    /**
     * Removed and cleared on every back-stack pop and in onDestroy.
     */
    var pendingTask: OnBackPressedCallback? = null
    @JvmField
    var binding: SingleViewBinding? = null
    @JvmField
    var currentHouse: House? = null

    /**
     * While enabled, it receives back presses and makes canSwipeBack return false; hideLoading
     * turns it off.
     */
    @JvmField
    val backCallback = BackBlockCallback(1, false)

    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HouseInfoResult(this))

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Swipe-back is allowed only while backCallback is off and ViewUtils accepts the touch point.
     */
    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean =
        !backCallback.isEnabled && SharedHelpers.isTouchOutsideContent(this, x, y)

    override fun getActivityColor(): Int = R.color.bg_surface

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_house_details, null, false)
        // Id of the view reported when a required child is missing
        var missingId = R.id.houseInfoFragmentContainer
        // Children are checked in this order: container, spinner, availability block. missingId
        // always points at the one being checked, so the exception names the first absent view.
        // The availability binding is created only to verify that child; the holder keeps just the
        // spinner.
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.houseInfoFragmentContainer) != null) {
            missingId = R.id.houseRemovalProgress
            val spinner = ViewBindings.findChildViewById<CyberixContentSpinner>(view, R.id.houseRemovalProgress)
            if (spinner != null) {
                missingId = R.id.serverAvailability
                val availabilityView = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                if (availabilityView != null) {
                    ServerAvailabilityBinding.bind(availabilityView)
                    val layout = view as LinearLayout
                    binding = SingleViewBinding(layout, 3, spinner)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getSwipeBackListener(): BackListener? {
        // The helper is built on first use from the content view's first child; if there is no
        // child yet, null is returned and a later call tries again.
        if (screenshotHelper == null) {
            val contentView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                ?: return null

            screenshotHelper = ScreenshotHelper(contentView, window).apply {
                update()
            }
        }

        val helper = screenshotHelper!!
        return BackListener(helper::current, ::onBackPressed)
    }

    override fun isNavigationStackEmpty() = supportFragmentManager.backStackEntryCount == 0

    override fun getScreenConfig() = ScreenConfig(R.color.bg, R.color.bg)

    override fun onBackPressed() {
        // Pops one fragment without animation while the stack has entries; default back handling
        // runs only when the stack is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            popBackStack(animate = false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.navigationBarColor = getColor(R.color.bg_surface)

        onBackPressedDispatcher.addCallback(this, backCallback)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.houseInfoFragmentContainer, HouseInfoFragment(), null)
                .commit()
        }

        if (isSlApiEnabled()) {
            val viewModel = houseViewModel
            val houseId = getHouseId()
            val clientMode = ClientMode.LOCAL
            HouseApi(clientMode).getHouseInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    // as the center's house infos load: they update the center's entry, and the
                    // account's other houses (the other centers) stay listed
                    HouseInfoLoadObserver(viewModel, viewModel.houseInfoRequestId, SslSocketFactoryProvider.deviceSettings.isSlApi(), clientMode,
                        SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty())
                )

            // A null or empty extra skips the second load.
            val selectedHouseId = intent
                .getStringExtra("settings_context_house_id")
                ?.takeIf { it.isNotEmpty() }

            if (selectedHouseId != null) {
                houseViewModel.loadHouseInfoFor(selectedHouseId, clientMode)
            }
        }
    }

    override fun onDestroy() {
        hideLoading()
        pendingTask?.remove()
        pendingTask = null
        // Release every captured screenshot
        screenshotHelper?.let { helper ->
            val queue = helper.backStack
            // Removing all callbacks and messages keeps work already posted to this handler from
            // running after the activity is destroyed.
            helper.currentRequestId++
            helper.handler.removeCallbacksAndMessages(null)
            helper.snapshot?.recycle()
            helper.snapshot = null
            for (bitmap in queue) {
                bitmap.recycle()
            }
            queue.clear()
        }
        screenshotHelper = null
        super.onDestroy()
    }

    fun popBackStack(animate: Boolean) {
        if (animate) {
            with(supportFragmentManager) {
                if (backStackEntryCount > 0) {
                    // The top entry's name is used as the fragment tag, so the exit transition is
                    // set only when the fragment was added with a tag equal to its back-stack
                    // entry name.
                    val entry = getBackStackEntryAt(backStackEntryCount - 1)
                    findFragmentByTag(entry.name)?.exitTransition =
                        AutoTransition().apply { setDuration(0L) }
                }
            }
        }

        supportFragmentManager.popBackStack()
        if (animate) {
            // When animating, the pop is run immediately instead of staying queued.
            supportFragmentManager.executePendingTransactions()
        }

        pendingTask?.remove()
        pendingTask = null

        // Drop the screenshot of the popped screen and capture the current one
        screenshotHelper?.apply {
            // The emptiness check keeps removeLast from throwing when no screenshot has been
            // queued.
            if (backStack.isNotEmpty()) {
                backStack.removeLast().recycle()
            }
            update()
        }
    }

    override fun getHouseId(): String {
        return intent.getStringExtra("house_id") ?: ""
    }

    override fun isSlApiEnabled(): Boolean {
        // True when global sync is on or the launching intent asks for it; a missing extra counts
        // as false.
        return SyncStateUtils.isSyncEnabled() ||
                intent.getBooleanExtra("is_using_sl_api", false)
    }

    fun hideLoading() {
        binding?.let {
            (it.view as CyberixContentSpinner?)?.visibility = View.GONE
        }
        backCallback.isEnabled = false
    }

    fun showHouseInfo(
        house: House,
        houseInfo: HouseInfo,
        callback: (HouseCard) -> Unit
    ) {
        currentHouse = house

        // With the SL API, the title comes from the view model by house id rather than from the
        // House object.
        val houseName = if (isSlApiEnabled()) {
            houseViewModel.getHouseTitle(getHouseId())
        } else {
            house.title
        }

        val userId = houseViewModel.getUserId()

        // The role is OWNER only when the house owner id equals the view model's user id. The
        // device counter sums devices over all controllers; for example, controllers with 3 and 4
        // devices give 7. Rooms with a null title get an empty name.
        callback.invoke(
            HouseCard(
                house.id,
                houseName,
                house.isUnderGuard,
                if (house.ownerId == userId) HouseRole.OWNER else HouseRole.GUEST,
                (house.houseGroups as List<Room>).map { group ->
                    HouseRoom(group.id, group.title.orEmpty())
                },
                HouseCounters(
                    houseInfo.controllers.sumOf { it.devices.size },
                    houseInfo.getCameraIdsSize(),
                    houseInfo.getControllersExceptVirtual().size
                ),
                "",
                false
            )
        )
    }

    override fun loadHouse(houseId: String) {
        val viewModel = houseViewModel
        // The house reaches this screen's house state on the main thread, where its LiveData may be
        // set; the selected house stays as it was. With the SL API it comes from the local center,
        // as onCreate's house infos do.
        (if (isSlApiEnabled()) ApiServiceClient(2) else viewModel.getApiClient()).getHouse2(houseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ house -> viewModel.houseState.setLoadedValue(house as House) }, RequestLogConsumer(12))
    }
}
