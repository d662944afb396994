/*
 * Hosts the main bottom-navigation screen: provideBindingView inflates the layout and fills
 * binding, then onCreate picks a tab, shows its fragment and hides the rest, and starts the house,
 * language and snackbar work. Tab fragments are found by tags built with tabTag over TAB_IDS, so a
 * recreated activity reuses the fragments the FragmentManager restored instead of adding
 * duplicates. Whether the intent carries a house id (requestedHouseId) decides whether
 * StartupBootstrap is started here and which tab TabResolver returns. Loads that must wait for the
 * bootstrap post a MainActivityTask with a delay, and onDestroy aborts the bootstrap when its host
 * activity goes away for good.
 */
package org.cyberix.android.app.smart_home.ui.activity.main

import messages.SnackbarFactory
import org.cyberix.android.iotapi.entity.script.Script
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import app.common.ui.SimpleInfoBottomSheet
import bottomsheet.VoiceControlDialogs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import app.dashboard.HomeObserver
import app.dashboard.WinterSeason
import org.greenrobot.eventbus.Subscribe
import app.device.ui.EventsViewModel
import helpers.ActivityHelpers
import home.HouseViewModelCallback
import home.ViewModelFactory
import app.winter.WinterTabController as ScreenController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.dispatch6.toRx3
import logging.Logger3
import navigation.NavigationItemSelectedListener
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.MoreMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.stories.ui.OpportunitiesMainFragment
import org.cyberix.android.iotapi.net.messages.ScriptRemoveMessage
import org.greenrobot.eventbus.ThreadMode
import predraw.PreDrawListener
import androidx.core.view.WindowInsetsCompat
import app.push.PushHandler
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.ui.binding.ServerStatusBinding
import services.ServiceHelper
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ssdp2.DiscoveryCallback
import app.ssdp2.SsdpDiscovery
import app.startup2.BottomNavSelector
import app.startup2.MainActivityTask
import app.startup2.MainViewModel
import app.startup2.NoOpLongClickListener
import app.startup2.StartupBootstrap
import tabs.TabResolver
import app.jobs.DeviceAddedSnackbar
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.databinding.ActivityMainBinding
import java.util.Locale

class MainActivity : SmartHomeBaseActivity(), DiscoveryCallback, ScreenActions {

    /**
     * Set only in the winter season and null otherwise, so every use goes through a safe call.
     */
    var edgeToEdgeHelper: ScreenController? = null

    /**
     * Assigned in provideBindingView and nowhere else, so reading it before the layout is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var mainViewModel: MainViewModel


    /**
     * Holds a menu item id from TAB_IDS, not a position. The 0 stays until onCreate resolves a
     * real tab.
     */
    @JvmField
    var currentTab = 0
    var selectedTitle: String? = null

    /**
     * The house data load runs only on a live activity and only once the bootstrap has stopped
     * running.
     */
    fun loadHouseData() {
        if (isFinishing || isDestroyed) {
            return
        }

        // Пока идёт bootstrap, откладываем загрузку
        if (StartupBootstrap.running.get()) {
            // Posts a MainActivityTask with code 3 after 100 ms and returns without loading
            // anything while StartupBootstrap.running is still true.
            binding.rootLayout.postDelayed(
                MainActivityTask(this, 3),
                100L
            )
            return
        }

        getHouseViewModel().loadPlatformVersion()
    }

    // ────────────────────────────────────────────
    // ScreenActions
    // ────────────────────────────────────────────

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(
            R.color.bg,
            R.color.bg,
            true,
            false
        )

    /**
     * The parent runs first. The online case returns early, so only one of the two status keys is
     * passed for each change.
     */
    override fun serverAvailabilityIndication(isOnline: Boolean) {
        super.serverAvailabilityIndication(isOnline)
        val serverStatus = mainViewModel.serverStatus
        if (isOnline) {
            serverStatus.postValue("serverOnline")
            return
        }
        serverStatus.postValue("serverOffline")
    }

    // ────────────────────────────────────────────
    // Lifecycle
    // ────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base onCreate has already finished the activity, none of the setup below runs.
        if (isFinishing) {
            return
        }

        Logger3.d("onCreate")

        mainViewModel = ViewModelProvider(this).get<MainViewModel>()

        // Восстанавливаем прерванную сессию настроек локального центра
        if (requestedHouseId == null) {
            // Only runs when the intent has no house id. The interrupted session's house id is
            // written into the intent with the force flag, so requestedHouseId and the force check
            // below see it as if the caller had sent it.
            val postHouse = PushHandler.getOriginHouseId()
            if (postHouse != null) {
                Logger3.i("restore interrupted local-center settings session to %s", postHouse)
                val intent = intent
                intent.putExtra("extra_requested_house_id", postHouse)
                intent.putExtra("extra_force_house_context", true)
            }
        }

        // These must be computed after the restore step above. The force flag counts only when a
        // house id is present: a force extra without an id still gives false.
        val hasHouseContext = requestedHouseId != null
        val forceHouseContext = hasHouseContext
                && intent.getBooleanExtra("extra_force_house_context", false)

        // Each of the five tab item views gets a NoOpLongClickListener. This relies on binding
        // having been set by provideBindingView before this point.
        binding.bottomNavigationView.findViewById<View>(R.id.rootMainFragment)
            .setOnLongClickListener(NoOpLongClickListener())
        binding.bottomNavigationView.findViewById<View>(R.id.opportunitiesMainFragment)
            .setOnLongClickListener(NoOpLongClickListener())
        binding.bottomNavigationView.findViewById<View>(R.id.camerasMainFragment)
            .setOnLongClickListener(NoOpLongClickListener())
        binding.bottomNavigationView.findViewById<View>(R.id.scriptsMainFragment)
            .setOnLongClickListener(NoOpLongClickListener())
        binding.bottomNavigationView.findViewById<View>(R.id.moreMainFragment)
            .setOnLongClickListener(NoOpLongClickListener())

        // The ScreenController exists only while WinterSeason reports true. Otherwise no tab
        // background is applied in onCreate or onResume.
        edgeToEdgeHelper = if (WinterSeason.isWinterSeason()) {
            ScreenController(window, binding)
        } else {
            null
        }

        binding.bottomNavigationView.let { bnv ->
            ViewCompat.setOnApplyWindowInsetsListener(
                bnv,
            ) { view, insets ->
                // Only the bottom inset (navigation bar and cutout) becomes padding.
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout()).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
                insets
            }
        }
        // The listener is given this activity, so tab selection goes through it.
        binding.bottomNavigationView.setOnItemSelectedListener(
            NavigationItemSelectedListener(
                24,
                this
            )
        )

        getHouseViewModel().loadHouseInfo()

        // The bootstrap starts here only when no house context exists; a house-scoped launch skips
        // it.
        if (!hasHouseContext) {
            StartupBootstrap.startFromMain(this)
        }

        // The saved tab id is read first and falls back to rootMainFragment on a first launch,
        // when the bundle is null. TabResolver then takes the house context into account. For
        // example, with no bundle, no house id and no force flag, it receives rootMainFragment,
        // false, false.
        currentTab = TabResolver.resolveFragmentId(
            savedInstanceState?.getInt("s26_current_tab", R.id.rootMainFragment)
                ?: R.id.rootMainFragment,
            hasHouseContext,
            forceHouseContext
        )

        // Выбранная вкладка показывается, остальные существующие скрываются
        val supportFragmentManager = supportFragmentManager
        // One transaction covers every tab, so show and hide changes are applied together.
        val setupTransaction = supportFragmentManager.beginTransaction()

        for (tabId in TAB_IDS) {
            val tag = tabTag(tabId)
            val existingFragment = supportFragmentManager.findFragmentByTag(tag)

            // The chosen tab is reused if a fragment with its tag already exists, or created and
            // added otherwise. It is capped at RESUMED and made the primary navigation fragment.
            if (tabId == currentTab) {
                val fragment: Fragment
                if (existingFragment == null) {
                    fragment = createTabFragment(tabId)
                    setupTransaction.add(R.id.fragment_main_container, fragment, tag)
                } else {
                    fragment = existingFragment
                    setupTransaction.show(fragment)
                }
                setupTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                setupTransaction.setPrimaryNavigationFragment(fragment)
            } else if (existingFragment != null) {
                setupTransaction.hide(existingFragment)
                setupTransaction.setMaxLifecycle(existingFragment, Lifecycle.State.STARTED)
            }
        }

        setupTransaction.commit()

        edgeToEdgeHelper?.onTabSelected(currentTab)
        // The nav selection is set after commit so that it matches the fragment just shown.
        binding.bottomNavigationView.selectedItemId = currentTab

        if (!hasHouseContext) {
            // The house data load, like the bootstrap start, runs only without a house context.
            loadHouseData()
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request. Request code 1 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
            != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }

        // Поддерживаются только "ru" и "en", остальные языки сводятся к "en"
        val systemLang = Locale.getDefault().language
        // Any language other than ru or en maps to en. For example, a device set to "fr" gives
        // "en", and "ru" stays "ru".
        val currentUserLang = if (systemLang != "ru" && systemLang != "en") "en" else systemLang
        val userInfo = getHouseViewModel().userInfo

        // Обновляем язык на сервере, если он отличается
        if (SslSocketFactoryProvider.getConnectionMode() !== ConnectionMode.LOCAL_ONLY
            && userInfo.language.isNotEmpty() && userInfo.language != currentUserLang
        ) {
            val houseViewModel = getHouseViewModel()
            Logger3.d("postNewPasswordCloud")
            val body = JsonObject()
            body.addProperty("language", currentUserLang)
            houseViewModel.getApiClient().postNewUserParameter2(houseViewModel.getUserId(), body).toRx3()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HouseViewModelCallback(houseViewModel, 2))
        }

        // Проверяем флаг смены email
        val prefs = applicationContext.getSharedPreferences(
            "auth_prefs", MODE_PRIVATE
        )
        // Both keys are removed before the snackbar is shown, so it appears once. If both flags
        // are set, this branch wins and the merge flag stays stored for a later onCreate.
        if (prefs.getBoolean("show_email_changed_snackbar", false)) {
            val newEmail = prefs.getString("changed_email", "")
            prefs.edit()
                .remove("show_email_changed_snackbar")
                .remove("changed_email")
                .apply()
            // Email изменён → показываем snackbar
            Logger3.d("show email changed snackbar")
            // The snackbar has a bottom margin of 12 and is placed relative to the bottom
            // navigation view.
            SnackbarFactory.make(
                binding.rootLayout,
                getString(R.string.email_changed, newEmail),
                0,
                resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                Orientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 12),
                Edge.BOTTOM,
                findViewById<View>(R.id.bottomNavigationView),
                true
            ).show()
        } else if (prefs.getBoolean("show_merge_email_snackbar", false)) {
            // Only the flag is removed here, because this message takes no stored value.
            prefs.edit()
                .remove("show_merge_email_snackbar")
                .apply()
            Logger3.d("show email and password changed snackbar")
            SnackbarFactory.make(
                binding.rootLayout,
                getString(R.string.email_and_password_changed),
                0,
                resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                Orientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 12),
                Edge.BOTTOM,
                findViewById<View>(R.id.bottomNavigationView),
                true
            ).show()
        }

        // Two BottomNavSelector instances with codes 0 and 1 are registered through
        // ActivityHelpers.observeActivity.
        ActivityHelpers.observeActivity(
            this,
            BottomNavSelector(this, 0),
            BottomNavSelector(this, 1)
        )

        // The observer is tied to this activity's lifecycle, so it stops receiving accessState
        // changes when the activity is destroyed.
        getHouseViewModel().accessState.observe(
            this, HomeObserver(
                6, this
            )
        )

        run {
            // The pre-draw listener is attached to the window content view, so it runs before the
            // first frame is drawn.
            val targetView = findViewById<View>(android.R.id.content)
            targetView.getViewTreeObserver().addOnPreDrawListener(
                PreDrawListener(this, targetView, 1)
            )
        }

        if (!hasHouseContext) {
            // The task with code 2 is queued two seconds later, only without a house context. The
            // tasks with codes 0 and 1 run on the next loop passes, in that order.
            binding.rootLayout.postDelayed(
                MainActivityTask(this, 2),
                2000
            )
        }

        binding.rootLayout.post(
            MainActivityTask(this, 0)
        )

        binding.rootLayout.post(
            MainActivityTask(this, 1)
        )
    }

    /**
     * Each required view is checked in turn, and missingId always names the first one not found.
     * For example, if the nav and the container exist but mainToolbarBackground does not, the
     * exception names mainToolbarBackground.
     */
    override fun provideBindingView(): View {
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)

        var missingId = R.id.bottomNavigationView
        val bottomNav = root.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        if (bottomNav != null) {
            missingId = R.id.fragment_main_container
            val fragmentContainer = root.findViewById<FragmentContainerView>(R.id.fragment_main_container)

            if (fragmentContainer != null) {
                missingId = R.id.mainToolbarBackground
                val mainToolbarBackground = root.findViewById<View>(R.id.mainToolbarBackground)
                if (mainToolbarBackground != null) {
                    missingId = R.id.serverAvailability
                    val serverAvailability = root.findViewById<View>(R.id.serverAvailability)
                    if (serverAvailability != null) {
                        // Binding is assigned only after all four views are found, and the root
                        // must be a ConstraintLayout for the cast to succeed.
                        binding = ActivityMainBinding(
                            root as ConstraintLayout,
                            bottomNav,
                            mainToolbarBackground,
                            ServerStatusBinding.bind(serverAvailability)
                        )

                        return root
                    }
                }
            }
        }

        val missingName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingName")
    }

    /**
     * These checks compare resultCode, not requestCode. 401 finishes the activity, and 11 opens
     * PinCodeSettingsActivity. Both are independent ifs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger3.d("onActivityResult $requestCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 401) {
            finish()
        }
        if (resultCode == 11){
            startActivity(Intent(this, PinCodeSettingsActivity::class.java))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first, because requestedHouseId and getIntent() below read the
        // stored intent.
        setIntent(intent)
        if (requestedHouseId == null) {
            StartupBootstrap.startFromMain(this)
        }
        val hasHouseContext = requestedHouseId != null

        // Проверяем что intent относится к Main экрану:
        // либо уже есть houseId, либо intent явно пришёл на Main
        if (!hasHouseContext && getString(R.string.action_devices_screen) != intent.action) {
            return
        }
        val forceHouseContext = hasHouseContext
                && getIntent().getBooleanExtra("extra_force_house_context", false)
        // The tab is resolved from the current tab with the new intent's house and force flags.
        // The task with code 0 is then queued, as in onCreate.
        val targetTabId = TabResolver.resolveFragmentId(currentTab, hasHouseContext, forceHouseContext)
        binding.bottomNavigationView.selectedItemId = targetTabId
        binding.rootLayout.post(MainActivityTask(this, 0))

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is the key that onCreate reads back to restore the tab.
        outState.putInt("s26_current_tab", currentTab)
    }

    override fun invalidateClients() {
        // Сбрасываем клиент API
        getHouseViewModel().apiClient = null
        getRepository()

        // The factory wraps the shared HomeDevicesViewModel instance, so the provider hands back
        // that object.
        val homeViewModel = ViewModelProvider(
            this, ViewModelFactory<HomeDevicesViewModel?>(HomeDevicesViewModel.getInstance())
        ).get<HomeDevicesViewModel>()
        homeViewModel.invalidateClients()

        val eventsViewModel = ViewModelProvider(this).get<EventsViewModel>()
        eventsViewModel.invalidateClients()
    }

    override fun onServerRestored() {
        Logger3.i("onServerAvailable")
    }

    override fun handleActivityResult(requestCode: Int, data: Intent?) {
        super.handleActivityResult(requestCode, data)

        // For this request code, an already shown SimpleInfoBottomSheet gets the dismiss task.
        // Only when none exists is a voice-control sheet shown with an empty tag. The device title
        // is null when data or the extra is missing.
        if (requestCode == 378328304) {
            val deviceTitle = data?.getStringExtra("keyDeviceAddedTitle")
            val onDismiss = DeviceAddedSnackbar(this, deviceTitle)

            var fragment: SimpleInfoBottomSheet? = null
            for (f in supportFragmentManager.fragments) {
                if (f is SimpleInfoBottomSheet) {
                    fragment = f
                    break
                }
            }

            // Уже открытому окну передаём callback, иначе открываем новое
            if (fragment != null) {
                fragment.onDismissCallback = onDismiss
            } else {
                // This re-check runs only after the loop found no SimpleInfoBottomSheet, so it
                // normally passes.
                if (!AppUtils.hasFragmentOfType(
                        supportFragmentManager,
                        SimpleInfoBottomSheet::class.java
                    )
                ) {
                    val voiceControlFragment = VoiceControlDialogs.createVoiceControlFragment()
                    voiceControlFragment.onDismissCallback = onDismiss
                    voiceControlFragment.show(supportFragmentManager, "")
                }
            }
        }

        // For this request code, the root tab is selected before ServiceHelper handles the request
        // with the fragment manager.
        if (requestCode == 4165466) {
            binding.bottomNavigationView.selectedItemId = R.id.rootMainFragment
            ServiceHelper.handleRequest(supportFragmentManager)
        }
    }

    /**
     * An EventBus subscriber delivered on the main thread, so the view model collections are
     * changed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScriptRemoved(message: ScriptRemoveMessage) {
        val scriptViewModel =
            ViewModelProvider(this).get<ScriptViewModel>()
        val localHubs = scriptViewModel.localHubs
        val id = message.scriptId
        // A null or empty id changes nothing and only logs an error.
        if (!id.isNullOrEmpty()) {
            scriptViewModel.localScripts.remove(id)
            localHubs.remove(id)

            // Only the first cached entry with this id is removed. The loop breaks right away, so
            // the indices are never used after the removal.
            scriptViewModel.cachedScripts?.let { cachedScripts ->
                for (i in cachedScripts.indices) {
                    if (id == cachedScripts[i].id) {
                        cachedScripts.removeAt(i)
                        break
                    }
                }
            }

            // A drop in list size is the only test of whether the id was in the cloud list. For
            // example, 5 scripts becoming 4 means it was found, the merged list is published, and
            // the rules are left alone.
            val updatedScripts =
                ScriptViewModel.removeScriptById(id, scriptViewModel.getScripts() as List<Script>)
            if (updatedScripts.size != scriptViewModel.getScripts().size) {
                Logger3.d("remove script %s from cached cloud list", id)
                scriptViewModel.publishMergedScripts(updatedScripts)
            } else {
                // Reached only when the cloud list did not change. The rules state is replaced
                // with the rules merged with localHubs, which already had the id removed above.
                val updatedRules =
                    ScriptViewModel.removeScriptById(id, scriptViewModel.getRules() as List<Script>)
                if (updatedRules.size != scriptViewModel.getRules().size) {
                    Logger3.d("remove script %s from cached local list", id)
                    scriptViewModel.rulesState.setLoadedValue(
                        ScriptViewModel.mergeScripts(
                            updatedRules,
                            localHubs
                        )
                    )
                }
            }
        } else {
            Logger3.e("Cannot remove script without id from cached list")
        }
    }

    override fun onStart() {
        super.onStart()

        // The SSDP listener is added here and removed in onStop, so discovery callbacks arrive
        // only while the activity is started.
        SsdpDiscovery.getInstance().addListener(this)
        val intent = intent
        val action = intent.action

        // сначала обрабатываем явный переход по action "services"
        if (getString(R.string.action_services_screen) == action) {
            // The action is set to an empty string after use, so a later onStart with the same
            // intent does not select the tab again.
            binding.bottomNavigationView.selectedItemId = R.id.rootMainFragment
            // очищаем action чтобы не сработал повторно при следующем onStart
            intent.action = ""
        } else if (intent.hasExtra("clickAction")) {

            // теперь обрабатываем clickAction из push-уведомлений
            val clickAction =
                intent.getStringExtra("clickAction")
            // The extra is removed before it is checked, so every click action, including unknown
            // ones, is handled at most once.
            intent.removeExtra("clickAction")

            // Guard and monitoring actions open the root tab, and SUPPORT_TICKET opens the more
            // tab. Any other value changes nothing.
            if ("GUARD" == clickAction ||
                "MONITORING" == clickAction ||
                "GUARD_CAMERA" == clickAction
            ) {
                binding.bottomNavigationView.selectedItemId = R.id.rootMainFragment
            } else if ("SUPPORT_TICKET" == clickAction) {
                binding.bottomNavigationView.selectedItemId = R.id.moreMainFragment
            }
        }
    }

    override fun onDestroy() {
        // Если уничтожается host-activity bootstrap (не из-за смены конфигурации),
        // отменяем незавершённую работу запуска
        val chain = StartupBootstrap.chain

        // Cleanup runs only when the activity is not being recreated for a configuration change
        // and is the activity the bootstrap holds.
        if (!isChangingConfigurations()
            && StartupBootstrap.activityRef?.get() === this
        ) {
            val finishedObj = chain.isFlagSet()

            // The chain is aborted only when its flag is set and the bootstrap has started or is
            // still running.
            if (finishedObj && (StartupBootstrap.started.get() || StartupBootstrap.running.get())) {
                Logger3.tag("StartupBootstrap")
                Logger3.i("bootstrap host destroyed -> cancel unfinished startup work")
                StartupBootstrap.abortChain(true)
            }
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The tab background is reapplied on every resume, using the tab stored in currentTab.
        edgeToEdgeHelper?.onTabSelected(currentTab)
    }

    override fun onStop() {
        // The listener is removed before super.onStop, matching the add in onStart.
        SsdpDiscovery.getInstance().removeListener(this)
        super.onStop()
    }


    /**
     * Reads the current intent each time, so it reflects setIntent in onNewIntent and the extras
     * added in onCreate.
     */
    val requestedHouseId: String?
        get() = intent.getStringExtra("extra_requested_house_id")

    companion object {
        /**
         * Main tab order used for multi-tab fragment tags.
         */
        @JvmField
        val TAB_IDS = intArrayOf(
            R.id.rootMainFragment,
            R.id.opportunitiesMainFragment,
            R.id.camerasMainFragment,
            R.id.scriptsMainFragment,
            R.id.moreMainFragment
        )

        @JvmStatic
        fun showRootFragment(activity: MainActivity) {
            // Does nothing without a house id. In that case the root tab is handled by onCreate
            // instead.
            if (activity.isFinishing || activity.isDestroyed || activity.requestedHouseId == null) {
                return
            }

            // Корневой фрагмент добавляется скрытым, если его ещё нет
            val fragment =
                activity.supportFragmentManager.findFragmentByTag(tabTag(R.id.rootMainFragment))
                    ?: createTabFragment(R.id.rootMainFragment).also { newFragment ->
                        activity.supportFragmentManager.beginTransaction()
                            .add(
                                R.id.fragment_main_container,
                                newFragment,
                                tabTag(R.id.rootMainFragment)
                            )
                            .hide(newFragment)
                            .setMaxLifecycle(newFragment, Lifecycle.State.STARTED)
                            .commit()
                    }

            // consumeRequestedHouse runs on any RootMainFragment found or created here. A fragment
            // created here has just been added hidden and capped at STARTED.
            if (fragment is RootMainFragment) {
                fragment.consumeRequestedHouse()
            }
        }

        @JvmStatic
        fun loadScriptsViewModel(activity: MainActivity) {
            // Loading waits while the bootstrap is running. It posts a MainActivityTask with code
            // 2 after 100 ms instead of loading now.
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Пока идёт bootstrap, откладываем загрузку
                if (StartupBootstrap.running.get()) {
                    activity.binding.rootLayout.postDelayed(
                        MainActivityTask(activity, 2),
                        100L
                    )
                    return
                }

                // loadScripts is called on the activity-scoped ScriptViewModel, the same
                // instance onScriptRemoved edits.
                ViewModelProvider(activity)
                    .get<ScriptViewModel>()
                    .loadScripts()
            }
        }

        @JvmStatic
        fun createTabFragment(tabId: Int): Fragment = when (tabId) {
            R.id.opportunitiesMainFragment -> OpportunitiesMainFragment()
            R.id.camerasMainFragment       -> CamerasMainFragment()
            R.id.scriptsMainFragment       -> ScriptsMainFragment()
            R.id.moreMainFragment          -> MoreMainFragment()
            else                           -> RootMainFragment()
        }

        @JvmStatic
        fun tabTag(tabId: Int): String = "tab:$tabId"
    }
}
