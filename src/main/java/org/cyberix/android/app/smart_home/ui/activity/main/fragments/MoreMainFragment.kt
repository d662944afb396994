/*
 * Shows the settings ("More") tab and adapts its rows to the connection mode. In local-only mode
 * it shows the home, local-center services, remote access and reboot rows; in cloud modes it shows
 * the support center, local server settings and tariff banner rows. onCreateView must run first,
 * because binding and screenViewHolder are lateinit and are created there. onViewCreated then gets
 * the view models, sets up the rows and registers observers on viewLifecycleOwner, and onStart
 * reports an analytics event and starts loading data for the current mode. onSectionSelected turns
 * each Section2 value it receives into an activity launch, a browser link or a dialog, and the
 * lifecycle callbacks dismiss any dialogs still held.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.more.binding.selectMenuItem
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.more.binding.MoreScreenBinding
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import app.common.RebootDialogHelper
import app.factory.args.Preconditions
import app.dispatch5.DelegatingConsumer
import app.account.callbacks.GateInfoViewModel
import errorconsumers.LiveDataErrorConsumer
import app.util2.SharedHelpers
import io.appmetrica.analytics.AppMetrica
import listitem.setLeadingIconRes
import listitem.setOnSwitchChangeListener
import listitem.setSwitchChecked
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import app.gateway.Section2
import app.gateway.SectionListener
import app.home2.HousePresenter
import app.home2.LogoutManager
import androidx.appcompat.app.AppCompatActivity
import observers.ConsumerObserver
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerRemoteSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerServicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.settings.AboutPlatformActivity
import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IPlatformVersion
import app.payment.PaymentViewModel
import app.resource.Resource
import app.eventutil.DeviceEventHelper
import app.dashboard.WinterSeason
import api.connection.ServerLocation
import common.StringFormatter
import dispatch.AppUtils
import app.more.binding.MoreScreenController as ScreenViewHolder
import app.home2.HomeViewModel
import app.home2.HomeViewModelLocal
import app.home2.SubscriptionViewModel
import home.ViewModelFactory
import viewutil.ViewUtils
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog

/**
 * фрагмент с настройками
 *
 */
class MoreMainFragment : TrackedFragment(), SectionListener {

    /**
     * Holds the confirmation dialog from the most recent LOGOUT selection; each selection replaces
     * it with a new dialog, and onDestroy dismisses whichever one is still referenced.
     */
    var logoutDialog: TwoButtonDialog? = null

    /**
     * Set in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MoreScreenBinding
    /**
     * Wraps binding and receives this fragment, so row events come back through this fragment's
     * SectionListener methods.
     */
    lateinit var screenViewHolder: ScreenViewHolder

    /**
     * These view models are assigned in onViewCreated, and onStart and onPause read them, so those
     * callbacks depend on onViewCreated having already run.
     */
    lateinit var subscriptionViewModel: SubscriptionViewModel
    lateinit var gateInfoViewModel: GateInfoViewModel
    lateinit var paymentViewModel: PaymentViewModel
    lateinit var homeDevicesViewModel: HomeDevicesViewModel

    /**
     * Non-null only in local-only mode, from onViewCreated until onDestroyView. The
     * REBOOT_LOCAL_CENTER branch dereferences it with !!, and that row is made visible only in the
     * same mode.
     */
    var dispatchHandler: RebootDialogHelper? = null

    /**
     * Both are process-wide instances from getInstance, not scoped to this fragment.
     */
    lateinit var homeViewModelLocal: HomeViewModelLocal
    lateinit var homeViewModel: HomeViewModel

    /**
     * Scans MainActivity's house list for the house whose id equals the saved "house_id"
     * preference. For example, a saved id "b" with houses [a, b] returns the second house. If
     * nothing matches, it returns a placeholder with an empty houseId, which callers test to fall
     * back to the house list. The cast throws ClassCastException if the fragment is hosted by any
     * other activity.
     */
    fun findLocalHouseInfo(): HouseInfo {
        val houses = (requireActivity() as MainActivity).houseViewModel.houseInfos
        for (houseInfo in houses) {
            val candidateId = houseInfo.houseId
            val savedId = requireContext().getSharedPreferences("auth", 0).getString("house_id", "")
            // TextUtils.isEmpty also accepts null, so a missing preference compares as an empty
            // string instead of null.
            val matchingId = if (TextUtils.isEmpty(savedId)) "" else savedId
            if (candidateId == matchingId) {
                return houseInfo
            }
        }
        return HouseInfo("", "", emptyList())
    }

    fun updateSpinnerState(cloudServicesSpinner: Boolean) {
        // The optional wrapper acts only as a flag: it is AbsentValue exactly when the app is not
        // in local mode.
        val spinnerVisible =
            if (app.network2.SslSocketFactoryProvider.isOfflineMode()) Unavailable(HouseStateLocal) else AbsentValue

        // The first argument is true outside local mode. It is passed along with the caller's
        // cloud-services flag, which onStart always sets to false.
        screenViewHolder.updateSpinner(spinnerVisible === AbsentValue, cloudServicesSpinner)
    }

    /**
     * Counts pending updates across two sources and shows a plural hint. For example, two devices
     * that support camera features and need an update, plus one camera needing an update, give
     * counter 3 and the plural form for 3. A zero count gives an empty hint.
     */
    fun updateUpdatesCounter() {
        val textHint: String
        val devices = homeDevicesViewModel.devices
        var counter = 0

        for (device in devices) {
            if (device.supportsCameraFeatures() && device.isUpdateRequired) {
                counter++
            }
        }

        val cameras = homeDevicesViewModel.getCameras()

        for (cameraCommon in cameras) {
            if (cameraCommon.isUpdateRequired) {
                counter++
            }
        }

        // getQuantityString gets counter twice: once to pick the plural form and once as the
        // format argument.
        if (counter > 0) {
            textHint = getResources().getQuantityString(
                R.plurals.updates_available_count,
                counter,
                counter
            )
        } else {
            textHint = ""
        }

        screenViewHolder.updateCounterHint(counter, textHint)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The finally block always closes the trace section, even if inflation throws, so begin
        // and end calls stay paired on this thread.
        Trace.beginSection(ViewUtils.traceLabel("SH#Inflate:MoreMainFragment"))
        try {
            binding = MoreScreenBinding.inflate(inflater, container)
            screenViewHolder = ScreenViewHolder(binding, this)
            return binding.getRoot()
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Dismisses the logout dialog so it is not left showing after the fragment's activity is
     * destroyed.
     */
    override fun onDestroy() {
        if (this.logoutDialog != null) {
            this.logoutDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The reboot dialog lives in dispatchHandler.secondary. It is closed only if it is
        // showing, and then both references are dropped, because onViewCreated builds a new
        // handler for the next view.
        dispatchHandler?.let {
            (it.secondary as TwoButtonDialog?)?.takeIf { dialog -> dialog.isShowing() }?.dismiss()
            it.secondary = null
            dispatchHandler = null
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        val tree = Logger.tree
        tree.tag(javaClass.simpleName)
        tree.debug("onPause")
        // In cloud modes, onResume registers the stateData observer again after this removal.
        subscriptionViewModel.stateData.removeObservers(viewLifecycleOwner)
        homeViewModelLocal.localCenterResult.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Registers the stateData observer again after onPause removed it. Existing observers are
        // removed first so the one added in onViewCreated is not doubled.
        if (SslSocketFactoryProvider.getConnectionMode() !== ConnectionMode.LOCAL_ONLY) {
            subscriptionViewModel.stateData.removeObservers(viewLifecycleOwner)
            subscriptionViewModel.stateData.observe(viewLifecycleOwner, LiveDataObserver(this, 0))
        }
        // onViewCreated shows the winter switch only while the season is active; this hides both
        // views again whenever the season is not active at resume.
        if (!WinterSeason.isWinterSeason()) {
            binding.switchWinterDecoration.setVisibility(View.GONE)
            binding.winterDecorationDivider.setVisibility(View.GONE)
        }
    }

    override fun onStart() {
        // Demo roles get a prefixed event name. DEMO_USER or ENDLESS_DEMO_USER report
        // "demo_scr_tabbar_settings", and every other role reports "scr_tabbar_settings".
        val role = StringFormatter.requireRole("getRole(...)")
        AppMetrica.reportEvent((if (role !== UserInfo.Role.DEMO_USER && role !== UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") + "scr_tabbar_settings")

        // Local-only mode reloads USB and house data on every start; other modes fetch the
        // subscription status from the server instead.
        if (SslSocketFactoryProvider.getConnectionMode() === ConnectionMode.LOCAL_ONLY) {
            homeViewModelLocal.loadActiveUsb()
            homeViewModelLocal.loadHouses()
        } else {
            val stateData = subscriptionViewModel.stateData
            // Posts the loading state before the request starts, so observers can show progress
            // until the success or error consumer updates stateData.
            stateData.postLoading()
            val request = ApiServiceClient(1).getNotificationsSettingsNew22()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The success and error consumers both write to the same stateData, and completion
            // does nothing.
            val observer = ConsumerObserver<Any>(
                DelegatingConsumer(stateData, 2),
                LiveDataErrorConsumer(stateData),
                Preconditions.EMPTY_ACTION
            )
            request.subscribe(observer)
            // Keeps the running subscription on the view model, which then holds the request's
            // disposable.
            subscriptionViewModel.disposable = observer
        }

        // The tariff banner exists only for the cloud server. Other locations hide its container
        // and skip loading.
        if (!SslSocketFactoryProvider.isOfflineMode()) {
            val location = DisplayLocation.SETTINGS
            val bannerStatus = paymentViewModel.bannerStatus.getValue() as Resource<*>?
            val banners = (bannerStatus?.data as BannersResponse?)?.getBanners()
            // Loads only when no cached banner targets SETTINGS. A null cached response, or a list
            // with no SETTINGS entry, triggers loadBanner; a list that already has one leaves the
            // container as it is.
            if (banners != null) {
                // баннер для экрана настроек уже есть — повторно не загружаем
                var haveLastTariff = false

                for (bannerEntity in banners) {
                    if (bannerEntity.getDisplayLocation() == location) {
                        haveLastTariff = true
                        break
                    }
                }

                if (!haveLastTariff) {
                    binding.tariffBannerContainer.setVisibility(View.VISIBLE)

                    paymentViewModel.loadBanner(DisplayLocation.SETTINGS, null)

                    updateSpinnerState(false)
                }
            } else {
                binding.tariffBannerContainer.setVisibility(View.VISIBLE)

                paymentViewModel.loadBanner(DisplayLocation.SETTINGS, null)

                updateSpinnerState(false)
            }
        } else {
            binding.tariffBannerContainer.setVisibility(View.GONE)
        }

        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Отступ от BNV
        val bottomNav = requireActivity().findViewById<View>(R.id.bottomNavigationView)
        // Applies insets from the bottom navigation view only when the activity has one; otherwise
        // the root keeps its own padding.
        bottomNav?.let { ViewUtils.setBottomNavigationInsets(binding.getRoot(), it) }

        homeViewModel = HomeViewModel.getInstance()
        homeViewModelLocal = HomeViewModelLocal.getInstance()

        // These three are scoped to this fragment, so they survive configuration changes but are
        // not shared with the activity.
        subscriptionViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
        gateInfoViewModel = ViewModelProvider(this)[GateInfoViewModel::class.java]
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]

        // The factory wraps the shared HomeDevicesViewModel instance, so the provider hands back
        // that singleton and not a fresh object.
        homeDevicesViewModel =
            ViewModelProvider(this, ViewModelFactory(HomeDevicesViewModel.getInstance()))[HomeDevicesViewModel::class.java]

        val paymentParent = ViewModelProvider(
            requireActivity()
        )[PaymentViewModel::class.java]

        // Replaces the fragment-scoped instance from above with the activity-scoped one. From here
        // on, bannerStatus and loadBanner go through the view model shared at activity level.
        paymentViewModel = paymentParent

        activity?.let {
            it.window.navigationBarColor = resources.getColor(R.color.bg_surface)
        }

        screenViewHolder.bindHeaderAction(null, null)
        screenViewHolder.bindIcons()

        if (WinterSeason.isWinterSeason()) {
            val context = requireContext().applicationContext
            val preferences = context.getSharedPreferences("home_winter", 0)
            // The preference defaults to true, so the switch starts checked until a false value
            // has been stored.
            val enabled = preferences.getBoolean("enabled", true)
            val callback = ScriptsMainCallback(this, 2)

            val holder = screenViewHolder.holder as MoreScreenBinding
            val winterSwitch = holder.switchWinterDecoration
            winterSwitch.setLeadingIconRes(R.drawable.feature_settings_winter_tree)
            winterSwitch.setSwitchChecked(enabled)
            winterSwitch.setOnSwitchChangeListener { checked -> callback(checked) }
            winterSwitch.setVisibility(View.VISIBLE)
            holder.winterDecorationDivider.setVisibility(View.VISIBLE)
        }

        // Local-only mode relabels the house and controller sections, swaps the controllers icon,
        // shows remote access and reboot, and hides the support center.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            binding.moreHouses.setHeader(ListItemHeader(getString(R.string.home)))

            binding.moreControllers.setHeader(
                ListItemHeader(
                    getString(
                        R.string.local_center_services
                    )
                )
            )

            DeviceEventHelper.selectMenuItem(
                screenViewHolder.holder as MoreScreenBinding, Section2.CONTROLLERS
            ).setLeadingIconRes(R.drawable.ic_tools_wrench)

            binding.moreRemoteAccess.setVisibility(View.VISIBLE)
            binding.moreSupportCenter.setVisibility(View.GONE)

            // This is the only place the handler is created, which keeps the reboot row and its
            // dialog limited to local-only mode.
            dispatchHandler = RebootDialogHelper(homeViewModelLocal)
            screenViewHolder.setRowVisible(Section2.REBOOT_LOCAL_CENTER, true)
            binding.rebootLocalCenterDivider.setVisibility(View.VISIBLE)
            updateUpdatesCounter()
        } else {
            // The local server settings row appears only when a cloud house id is known.
            if (homeViewModel.getCloudHouseId().isEmpty()) {
                binding.moreLocalServerSettings.setVisibility(View.GONE)
            } else {
                binding.moreLocalServerSettings.setVisibility(View.VISIBLE)
            }

            updateUpdatesCounter()

            // With CLOUD_AND_LOCAL, the platform version is requested in the background and its
            // result is delivered to PlatformVersionConsumer with this fragment. Otherwise the
            // cached cloud version is used directly.
            if (SslSocketFactoryProvider.getConnectionMode() === ConnectionMode.CLOUD_AND_LOCAL) {
                Logger.tree.debug("getPlatformVersion")
                homeViewModel.getApiClient().getPlatformVersion2()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlatformVersionConsumer(this))
            } else {
                // A missing value defaults to 1.26, which keeps the support center visible. A
                // stored 1.2, for example, is below 1.25 and hides it.
                val platformVersion: Float =
                    requireContext().getSharedPreferences("showcase", 0).getFloat(
                        "platform_version_cloud",
                        1.26f
                    )
                if (platformVersion < 1.25f) {
                    binding.moreSupportCenter.setVisibility(View.GONE)
                }
            }

            binding.storageDevices.setVisibility(View.GONE)
        }

        val localOnly = SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY
        // Click handling depends on the mode flag, so it is bound only after the rows for that
        // mode are configured.
        screenViewHolder.bindClickListeners(localOnly)

        // Observers are tied to viewLifecycleOwner, so they stop receiving updates when the view
        // is destroyed. Local-only mode watches startup and local-center results, and other modes
        // watch subscription state.
        if (SslSocketFactoryProvider.getConnectionMode() === ConnectionMode.LOCAL_ONLY) {
            homeViewModelLocal.startupResult.observe(
                viewLifecycleOwner, LiveDataObserver(this, 0)
            )

            homeViewModelLocal.localCenterResult.observe(
                viewLifecycleOwner, LiveDataObserver(this, 1)
            )
        } else {
            subscriptionViewModel.stateData.observe(
                viewLifecycleOwner,
                LiveDataObserver(this, 0)
            )
        }

        // This observes the activity-scoped bannerStatus, because paymentViewModel was replaced
        // above.
        paymentViewModel.bannerStatus.observe(viewLifecycleOwner, LiveDataObserver(this, 2))

        // Loads gate information that PRIVACY_POLICY later reads to choose which link to open.
        gateInfoViewModel.loadGateInfo(
            (ApiServiceClient(8).service as IPlatformVersion).getGateControllerInfo()
        )

        homeDevicesViewModel.devicesLiveData.observe(viewLifecycleOwner, LiveDataObserver(this, 3))

        // build версия
        var versionName: String? = ""
        // If the package cannot be found, the label falls back to "v" followed by an empty
        // version.
        try {
            versionName = requireActivity().getPackageManager()
                .getPackageInfo(requireActivity().getPackageName(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }

        (screenViewHolder.holder as MoreScreenBinding).appVersionView.setText("v" + versionName)
    }

    /**
     * Вызов перехода
     *
     * @param section секция с переходом
     */
    override fun onSectionSelected(section: Section2) {
        // Every branch opens a screen or dialog, and any Section2 value without a branch throws
        // IllegalStateException.
        when (section) {
            // In local-only mode, the matched house opens its info screen. If no saved id matches,
            // the house list opens instead, as in cloud modes.
            Section2.HOUSES -> if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
                val houseInfo = findLocalHouseInfo()
                if (!houseInfo.houseId.isEmpty()) {
                    val intent = Intent(requireActivity(), HouseInfoActivity::class.java)
                    intent.putExtra("house_id", houseInfo.houseId)
                    // Started through the activity, so the result with request code 0 goes to the
                    // activity's onActivityResult and not to this fragment's.
                    this.requireActivity().startActivityForResult(intent, 0, null)
                } else {
                    val intent: Intent = Intent(requireActivity(), HousesListActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this.requireActivity().startActivityForResult(intent, 0, null)
                }
            } else {
                val intent: Intent = Intent(requireActivity(), HousesListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.requireActivity().startActivityForResult(intent, 0, null)
            }

            Section2.PROFILE -> {
                val profileIntent: Intent = Intent(requireActivity(), ProfileActivity::class.java)
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.requireActivity().startActivityForResult(profileIntent, 0, null)
            }

            Section2.PRIVACY_POLICY -> {
                val gateInfo = gateInfoViewModel.gateInfo
                // Uses the gate's privacy policy URL once gate info has loaded, and a fixed
                // fallback link before that.
                AppUtils.openUrlInBrowser(
                    this.requireContext(),
                    if (gateInfo != null) gateInfo.privacyPolicyUrl else "https://vendor.example/licenses_detail/"
                )
            }

            Section2.ABOUT_PLATFORM -> {
                val aboutPlatformIntent: Intent = Intent(
                    requireActivity(),
                    AboutPlatformActivity::class.java
                )
                startActivity(aboutPlatformIntent)
            }

            Section2.LOGOUT -> {
                // A new dialog is built on each selection. The right-hand button runs
                // the logout (LogoutManager on the host activity), and the left one is labelled cancel.
                logoutDialog = TwoButtonDialog(
                    requireActivity(),
                    getString(R.string.exit),
                    getString(R.string.logout_confirmation_desc),
                    getString(R.string.cancel),
                    getString(R.string.exit_string)
                )
                logoutDialog!!.rightClickAction = { LogoutManager(requireActivity() as AppCompatActivity, HousePresenter {}).runLogout(true) }
                logoutDialog!!.showDualButtons()
            }

            Section2.IR_CONTROLLERS -> {
                val controllersIntent: Intent = Intent(requireActivity(), ControllersActivity::class.java)
                controllersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.requireActivity().startActivityForResult(controllersIntent, 0, null)
            }

            Section2.CONTROLLERS -> {
                // In local-only mode this opens local server services for the matched house. That
                // house may be the placeholder with an empty id when no saved house matches.
                if (SslSocketFactoryProvider.getConnectionMode() === ConnectionMode.LOCAL_ONLY) {
                    val remoteSettingsIntent: Intent = Intent(
                        requireActivity(),
                        LocalServerServicesActivity::class.java
                    )

                    remoteSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    remoteSettingsIntent.putExtra("houseInfo", findLocalHouseInfo())
                    this.startActivity(remoteSettingsIntent)
                } else {
                    val controllersIntent: Intent = Intent(requireActivity(), ControllersActivity::class.java)
                    controllersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this.requireActivity().startActivityForResult(controllersIntent, 0, null)
                }
            }

            Section2.SUPPORT_CENTER -> this.startActivity(
                Intent(
                    requireActivity(),
                    SupportCenterActivity::class.java
                )
            )

            Section2.STORAGE_DEVICES -> this.startActivity(
                Intent(
                    requireActivity(),
                    StorageDevicesActivity::class.java
                )
            )

            Section2.LOCAL_CENTER -> {
                // Local-only mode opens the settings of the single local center; other modes open
                // the list of centers.
                val intent: Intent =
                    if (SslSocketFactoryProvider.getConnectionMode() === ConnectionMode.LOCAL_ONLY) Intent(
                        requireActivity(),
                        LocalCenterSettingsActivity::class.java
                    ) else Intent(requireActivity(), LocalCenterListActivity::class.java)
                this.startActivity(intent)
            }

            Section2.REMOTE_ACCESS -> this.startActivity(
                Intent(
                    requireActivity(),
                    LocalServerRemoteSettingsActivity::class.java
                )
            )

            Section2.UPDATES -> {
                val updateIntent: Intent = Intent(requireActivity(), DevicesUpdateActivity::class.java)
                this.startActivity(updateIntent)
            }

            Section2.REBOOT_LOCAL_CENTER -> {
                // The !! holds only in local-only mode between onViewCreated and onDestroyView,
                // while the reboot row is visible. The dialog stays on the handler until
                // onDestroyView dismisses it.
                dispatchHandler!!.showRebootDialog(
                    requireContext(),
                    MoreRowConsumer(this)
                )
            }

            else -> throw IllegalStateException("порт межтрековый: у строки настроек нет адресата: " + section)
        }
    }
}
