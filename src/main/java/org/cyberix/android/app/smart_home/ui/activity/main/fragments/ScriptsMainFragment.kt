/*
 * Hosts the scripts screen and keeps one of several exclusive panels visible: a loading skeleton,
 * an error panel, two empty variants, or a content pager with tabs. Which panel shows depends on
 * the cloud and local script lists held by the shared ScriptViewModel, and a panel fades in when
 * the screen leaves the skeleton. onCreate obtains the view models, onViewCreated wires the pager,
 * tabs and LiveData observers, and onStart, onResume and the editor's activity result start loads.
 * EventBus subscribers update cached cameras and cached scripts, or reload them, but only for
 * events whose house, user and account key match the current ones. When
 * SslSocketFactoryProvider.isSl10() is true, no separate script list is loaded, the pager
 * is pinned to its first page, and adding a script opens the editor directly.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import messages.SnackbarFactory
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayoutMediator

import io.appmetrica.analytics.AppMetrica

import java.util.Locale

import app.util3.logEvent
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentMainScriptsBinding as ScreenBinding
import app.controllers.wizard.PageChangeListener
import app.common.snackbar.AppUtils
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ButtonStyle
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.resource.Resource
import app.targetcache.AppHelpers
import app.home2.HomeViewModel
import home.ViewModelFactory
import app.targetcache.AppHelpers as HouseModeIcons
import logging.Logger3
import app.session.ObserverAdapter
import app.media.BottomSheets as SheetFactory
import app.ui.window.DialogBarColors
import app.scripts.templates.HubMarketsFragment
import app.scripts.templates.ScriptsMainHost as TemplatesCallback
import app.scripts.templates.TemplatesFragment
import viewutil.ViewUtils

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter.EAdapterItem
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseContext
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptInfo
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptStepCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.WizardItemListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptSummary
import org.cyberix.android.iotapi.net.messages.ScriptRemoveMessage
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage
import org.cyberix.android.iotapi.net.messages.VariableMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScriptsMainFragment : TrackedFragment(), ScriptStepCallback, WizardItemListener, TemplatesCallback {

    /**
     * Scoped to this fragment's viewModelStore, with a factory that wraps the HomeDevicesViewModel
     * singleton; it supplies the cached cameras and devices used in onStart and
     * onCameraStateChanged.
     */
    lateinit var mDevicesViewModel: HomeDevicesViewModel
    /**
     * True while a TemplatesFragment sits in emptyTemplatesContainer, so switchUiSlot adds it once
     * on entering EMPTY_ELIS and removes it once on leaving.
     */
    var emptyTemplatesShown: Boolean = false
    /**
     * Kept so showGuardDialog does not stack a second guard dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    var guardDialog: TwoButtonDialog? = null
    /**
     * Dismissed when the guard dialog appears and again in onDestroy.
     */
    var pendingDialog: TwoButtonDialog? = null

    /**
     * Non-null only from onCreateView until onDestroyView; the `!!` uses assume they are called in
     * that window.
     */
    @JvmField
    var binding: ScreenBinding? = null

    /**
     * Activity-scoped, so it shares script state with other screens of the same activity.
     */
    lateinit var mScriptViewModel: ScriptViewModel
    internal lateinit var mHomeViewModel: HomeViewModel
    private lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * The same instance must be passed to unregister in onDestroyView as was registered in
     * onViewCreated.
     */
    private val pageChangeCallback = PageChangeListener(3, this)

    /**
     * Each non-skeleton value maps to one panel view; SKELETON hides all four panels and shows
     * only the toolbar.
     */
    enum class UiSlot { SKELETON, ERROR, EMPTY_SL, EMPTY_ELIS, CONTENT }

    /**
     * Starts as SKELETON, so the first switch to any other slot runs the fade-in.
     */
    internal var uiSlot: UiSlot = UiSlot.SKELETON

    /**
     * Registered during field initialization, before the fragment is created, as the result API
     * requires; only RESULT_OK from the editor triggers a reload, so a cancelled edit leaves the
     * list as it is.
     */
    private val scriptLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            reloadScripts()
        }
        // The editor ends a save with 31 and the script: it joins the cached list as a script
        // created from a device card does (onScriptsListRefresh).
        val saved = result.data?.getSerializableExtra("script") as? Script
        if (result.resultCode == 31 && saved != null) {
            EventBus.getDefault().postSticky(ScriptInfo(saved, SslSocketFactoryProvider.deviceSettings.userId, SslSocketFactoryProvider.deviceSettings.accountKey))
        }
        // It ends a removal with 30 and the script: the script leaves the cached lists as the
        // socket's removal message takes it out, and the tab says so (MainResultCallback).
        if (result.resultCode == 30) {
            if (saved != null) (activity as? MainActivity)?.onScriptRemoved(ScriptRemoveMessage().apply { scriptId = saved.id })
            MainResultCallback(this, 2).onActivityResult(result)
        }
    }

    /**
     * Opens the templates screen for the template listeners. A chosen template opens the script
     * editor there, which ends as it does from this tab (31 with the saved script), so the
     * editor's launcher takes the result.
     */
    val templateLauncher get() = scriptLauncher

    /** Dismissing the templates' empty banner requests the templates again. */
    fun refreshTemplates() {
        mScriptViewModel.configurationChanges(isForceRefresh = true)
    }

    /**
     * Picks the visible slot from both lists: for example, 0 cloud and 0 local scripts on a
     * non-isSl10 device gives EMPTY_ELIS, while 3 cloud scripts give CONTENT with the footer shown
     * and swiping on.
     */
    fun handleAllScripts(cloudScripts: List<*>, localScripts: List<*>) {
        Logger3.tree.debug("handleAllScripts cloudScripts %s, localScripts %s", cloudScripts.size, localScripts.size)
        if (cloudScripts.isEmpty() && localScripts.isEmpty()) {
            switchUiSlot(if (SslSocketFactoryProvider.isSl10()) UiSlot.EMPTY_SL else UiSlot.EMPTY_ELIS)
            return
        }

        switchUiSlot(UiSlot.CONTENT)

        // The pager is locked to page 0 without animation and the footer is hidden, so only the
        // first tab is reachable.
        if (SslSocketFactoryProvider.isSl10()) {
            binding!!.footerView.visibility = View.GONE
            binding!!.pagerView.isUserInputEnabled = false
            binding!!.pagerView.setCurrentItem(0, false)
        } else {
            binding!!.footerView.visibility = View.VISIBLE
            binding!!.pagerView.setUserInputEnabled(true)
        }
    }

/**
 * Acts only after isDataReady reports true; before that, the local list passed in is
 * not used here.
 */
fun handleLocalScripts(localScripts: List<*>) {
    Logger3.tree.debug("handleLocalScripts %s", localScripts.size)
    if (mScriptViewModel.isDataReady()) {
        handleAllScripts(mScriptViewModel.getCachedScripts(), localScripts)
    }
}

/**
 * House info (the local rules) is always reloaded, while the script list is
 * loaded only when isSl10 is false, matching how onStart loads it.
 */
fun reloadScripts() {
    mScriptViewModel.loadHouseInfo()
    if (!SslSocketFactoryProvider.isSl10()) {
        mScriptViewModel.loadScripts()
    }
}

/**
 * The security check comes first, so no editor or sheet opens while the house is armed; the user
 * is offered the disarm dialog instead.
 */
fun showScriptsFragment() {
    if (mHomeViewModel.isSecurityEnabled()) {
        showGuardDialog()
        return
    }

    if (SslSocketFactoryProvider.isSl10()) {
        openScriptEditor(null, false)
        return
    }

    // Checks for an existing sheet so repeated taps do not add duplicate ScriptBottomSheetFragment
    // instances.
    if (!AppUtils.hasFragmentOfType(childFragmentManager, ScriptBottomSheetFragment::class.java)) {
        ScriptBottomSheetFragment().show(childFragmentManager, ScriptBottomSheetFragment::class.simpleName)
    }
}

/** The confirmation snackbar under the name the editor's result handler calls (script deleted). */
fun showMessage(messageResId: Int, iconDrawableId: Int) = showSnackbar(messageResId, iconDrawableId)

fun showSnackbar(messageResId: Int, iconDrawableId: Int) {
    // Returns without showing anything when the view is already gone.
    val root = binding?.root ?: return
    SnackbarFactory.make(
        root,
        getString(messageResId),
        -1,
        resources.getDrawable(iconDrawableId, null),
        Orientation.HORIZONTAL,
        null,
        SnackbarMargins(0, 0, 0, 12),
        Edge.BOTTOM,
        null,
        true
    ).show()
}

/**
 * Does nothing if a guard dialog is already showing; otherwise it builds a new one and replaces
 * the stored reference.
 */
fun showGuardDialog() {
    if (guardDialog != null && guardDialog!!.isShowing()) return
    val dialog = TwoButtonDialog(
        requireActivity(),
        getString(R.string.take_house_off_guard_title),
        getString(R.string.guard_hint),
        getString(R.string.cancel),
        getString(R.string.disarm)
    )
    dialog.leftClickAction = { dialog.dismiss() }
    // The dialog shows only while the house is under guard, so switchGuardMode turns the guard off.
    dialog.rightClickAction = { mHomeViewModel.switchGuardMode(null) }
    // Any pending dialog is dismissed when this one appears, so the two are never on screen
    // together.
    dialog.showAction = { pendingDialog?.dismiss() }
    guardDialog = dialog
    dialog.showDualButtons()
}

/**
 * Returns early when the target slot is already current, so repeated calls neither restart
 * animations nor re-add the templates fragment.
 */
fun switchUiSlot(target: UiSlot) {
    if (target == uiSlot) return
    val wasSkeleton = uiSlot == UiSlot.SKELETON
    val nowSkeleton = target == UiSlot.SKELETON
    uiSlot = target

    // This panel-to-view mapping must stay in step with the four visibility lines below, which
    // show exactly the mapped view.
    val fadeIn: View? = when (target) {
        UiSlot.CONTENT -> binding!!.bodyView
        UiSlot.ERROR -> binding!!.emptyStateView
        UiSlot.EMPTY_SL -> binding!!.listView
        UiSlot.EMPTY_ELIS -> binding!!.headerView
        else -> null
    }
    binding!!.bodyView.setVisibility(if (target == UiSlot.CONTENT) View.VISIBLE else View.GONE)
    binding!!.emptyStateView.setVisibility(if (target == UiSlot.ERROR) View.VISIBLE else View.GONE)
    binding!!.listView.setVisibility(if (target == UiSlot.EMPTY_SL) View.VISIBLE else View.GONE)
    binding!!.headerView.setVisibility(if (target == UiSlot.EMPTY_ELIS) View.VISIBLE else View.GONE)

    // A panel fades only when leaving the skeleton: SKELETON to CONTENT runs bodyView from alpha 0
    // to 1 over 250 ms, while CONTENT to ERROR cancels any running fade and sets alpha to 1, so no
    // panel is left half transparent.
    if (fadeIn != null) {
        if (wasSkeleton && !nowSkeleton) {
            fadeIn.setAlpha(0f)
            fadeIn.animate().alpha(1f).setDuration(250).setInterpolator(LinearInterpolator()).setListener(null).start()
        } else {
            fadeIn.animate().cancel()
            fadeIn.setAlpha(1f)
        }
    }

    // The templates child fragment is built with chips off and the empty banner on, then placed in
    // emptyTemplatesContainer.
    if (target == UiSlot.EMPTY_ELIS && !emptyTemplatesShown) {
        emptyTemplatesShown = true
        val ft = childFragmentManager.beginTransaction()
        val templatesFragment: Fragment = TemplatesFragment()
        val args = Bundle()
        args.putBoolean("with_chips", false)
        args.putBoolean("with_empty_banner", true)
        templatesFragment.setArguments(args)
        ft.add(R.id.emptyTemplatesContainer, templatesFragment)
        ft.commit()
    } else if (target != UiSlot.EMPTY_ELIS && emptyTemplatesShown) {
        emptyTemplatesShown = false
        val templatesFragment: Fragment? = childFragmentManager.findFragmentById(R.id.emptyTemplatesContainer)
        if (templatesFragment != null) {
            val ft = childFragmentManager.beginTransaction()
            ft.remove(templatesFragment)
            ft.commit()
        }
    }

    // The toolbar shows only in the skeleton state; cancelling first stops an earlier toolbar fade
    // from running against the new state.
    val toolbar = binding!!.toolbarView
    toolbar.animate().cancel()
    if (nowSkeleton) {
        hideSkeletonSegments()
        toolbar.setAlpha(0f)
        toolbar.setVisibility(View.VISIBLE)
        // setListener(null) clears the fade-out listener left on this animator, which would
        // otherwise hide the toolbar when this fade-in ends.
        toolbar.animate().alpha(1f).setDuration(250).setInterpolator(LinearInterpolator()).setListener(null).start()
    } else if (wasSkeleton) {
        // After fading out, the toolbar is set to GONE and its alpha is restored to 1, so the next
        // show starts from a known value.
        toolbar.animate().alpha(0f).setDuration(250).setInterpolator(LinearInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    toolbar.setVisibility(View.GONE)
                    toolbar.setAlpha(1f)
                }
            })
            .start()
    } else {
        // Between two non-skeleton slots, the toolbar is hidden immediately, with no animation.
        toolbar.setVisibility(View.GONE)
        toolbar.setAlpha(1f)
    }
}

/**
 * A null script opens the editor for a new script; the cached summaries and hubs are passed along,
 * and isLocal selects local-script mode. The result returns through scriptLauncher.
 */
fun openScriptEditor(script: Script?, isLocal: Boolean) {
    val intent = Intent(requireActivity(), ScriptActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    if (script != null) {
        intent.putExtra("script", script)
    }
    intent.putExtra("scriptSummaries", mScriptViewModel.getCachedScripts())
    intent.putExtra("localScriptSummary", mScriptViewModel.getHubList())
    intent.putExtra("localScript", isLocal)
    scriptLauncher.launch(intent)
}

/**
 * Has an effect only when isSl10 is true; skeletonChipsRow is null-checked because findViewById
 * may not find it, while skeletonSegment is used without a check.
 */
fun hideSkeletonSegments() {
    if (SslSocketFactoryProvider.isSl10()) {
        binding!!.toolbarView.findViewById<View>(R.id.skeletonSegment).setVisibility(View.GONE)
        val chipsSkeleton = binding!!.toolbarView.findViewById<View?>(R.id.skeletonChipsRow)
        if (chipsSkeleton != null) chipsSkeleton.setVisibility(View.GONE)
    }
}

/**
 * The screen's EventBus subscribers are registered once the view models exist, for the fragment's
 * whole life (onDestroy unregisters them); ScriptViewModel's client check (invalidateClient) runs
 * again on every onStart.
 */
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Logger3.tree.info("onCreate")

    mScriptViewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
    mScriptViewModel.invalidateClient()
    mDevicesViewModel = ViewModelProvider(viewModelStore, ViewModelFactory(HomeDevicesViewModel.getInstance()), defaultViewModelCreationExtras)[HomeDevicesViewModel::class.java]
    mHomeViewModel = ViewModelProvider(viewModelStore, ViewModelFactory(HomeViewModel.getInstance()), defaultViewModelCreationExtras)[HomeViewModel::class.java]
    EventBus.getDefault().register(this)
}

/**
 * The finally block ends the trace section even if inflation throws, keeping beginSection and
 * endSection balanced on this thread.
 */
override fun onCreateView(mInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    Trace.beginSection(ViewUtils.traceSectionName("SH#Inflate:ScriptsMainFragment"))
    try {
        binding = ScreenBinding.inflate(mInflater)
        return binding!!.root
    } finally {
        Trace.endSection()
    }
}

/**
 * Both dialogs are dismissed and their references cleared, so neither outlives the fragment.
 */
override fun onDestroy() {
    if (guardDialog != null) {
        guardDialog!!.dismiss()
    }
    guardDialog = null
    if (pendingDialog != null) {
        pendingDialog!!.dismiss()
    }
    pendingDialog = null
    EventBus.getDefault().unregister(this)
    super.onDestroy()
}

/**
 * The callback is unregistered and the mediator detached before binding is cleared, because both
 * still use pagerView; tabLayoutMediator was assigned in onViewCreated.
 */
override fun onDestroyView() {
    binding!!.pagerView.unregisterOnPageChangeCallback(pageChangeCallback)
    tabLayoutMediator.detach()
    super.onDestroyView()
    binding = null
}


/**
 * The reload is skipped while the local server is ready or an automatic context switch is in flight, and also
 * while the scripts load is still in flight (scriptsState loading).
 */
override fun onResume() {
    super.onResume()
    if (SmartService.isLocalServerReady() || SmartService.autoSwitchInFlight.get()) {
        Logger3.tree.info("skip scripts refresh: context reresolve pending")
    } else if ((mScriptViewModel.scriptsState.value as Resource<*>?)?.isLoading() == true) {
        Logger3.tree.debug("skip scripts refresh: load already in flight")
    } else {
        reloadScripts()
    }
}

/**
 * The analytics name gains a demo_ prefix for both demo roles; for example, DEMO_USER sends
 * demo_scr_tabbar_scenarios.
 */
override fun onStart() {
    super.onStart()
    Logger3.tree.debug("onStart")
    val role: UserInfo.Role = HomeViewModel.getInstance().getUserInfo().getRole()
    AppMetrica.reportEvent((if ((role == UserInfo.Role.DEMO_USER) || (role == UserInfo.Role.ENDLESS_DEMO_USER)) "demo_" else "") +
            "scr_tabbar_scenarios")
    val devicesViewModel = mDevicesViewModel
    val cachedDevices = devicesViewModel.devices
    // Cached devices are reused only if they were loaded at least once, belong to the current
    // controller, are non-empty, and were loaded less than 30000 ms ago on the monotonic
    // elapsedRealtime clock. For example, 5 devices loaded 12 s ago are reused, while the same
    // devices loaded 31 s ago are reloaded.
    val hasCache: Boolean = (devicesViewModel.lastLoadTime > 0L
            && HomeDevicesViewModel.getCacheKey() == devicesViewModel.currentControllerId
            && cachedDevices != null && cachedDevices.isNotEmpty()
            && SystemClock.elapsedRealtime() - devicesViewModel.lastLoadTime < 30000L)
    if (hasCache) {
        Logger3.tree.debug("reuse cached devices/cameras/groups")
    } else {
        mDevicesViewModel.loadDevicesCamerasRooms()
    }
    // The house and scripts are refreshed on every start, whatever the device cache decided.
    mHomeViewModel.loadCurrentHouse(true)
    mScriptViewModel.invalidateClient()
    if (!SslSocketFactoryProvider.isSl10()) {
        mScriptViewModel.loadScripts()
    }
}


override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val navigationBar = requireActivity().findViewById<View?>(R.id.bottomNavigationView)
    if (navigationBar != null) {
        ViewUtils.setBottomNavigationInsets(binding!!.root, navigationBar)
    }
    val scriptViewModel = mScriptViewModel
    // The hub markets (the local scenario upsale sheet) are requested only when isSl10 is false
    // and deviceClassStates holds nothing for HUB yet.
    if (!SslSocketFactoryProvider.isSl10() && scriptViewModel.deviceClassStates.value?.get(EDeviceClassType.HUB) == null) {
        scriptViewModel.loadDeviceClasses(listOf(EDeviceClassType.HUB))
    }

    // The action button and the listView panel button both start the add-script flow, and the
    // error panel's button retries the load.
    binding!!.actionButton.setOnClickListener { showScriptsFragment() }
    binding!!.contentView.setOnClickListener { requireActivity().onBackPressed() }
    binding!!.emptyStateView.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
    binding!!.emptyStateView.setOnLeftButtonClick { reloadScripts() }
    binding!!.listView.setLeftButtonStyle(ButtonStyle.BRAND)
    binding!!.listView.setOnLeftButtonClick { showScriptsFragment() }
    val tiles: List<String> = listOf(getString(R.string.my_scripts), getString(R.string.scripts_templates_tab))
    // The adapter follows the view lifecycle, and an offscreen limit of 1 keeps the neighbouring
    // page alive; the tiles list gives the tab titles in page order.
    binding!!.pagerView.setAdapter(MainPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle))
    binding!!.pagerView.setOffscreenPageLimit(1)
    tabLayoutMediator = TabLayoutMediator(binding!!.stateView, binding!!.pagerView, ScriptsTabAdapterBinder(tiles, this))
    // attach is called only after the pager has its adapter, which TabLayoutMediator requires.
    tabLayoutMediator.attach()
    binding!!.pagerView.registerOnPageChangeCallback(pageChangeCallback)
    hideSkeletonSegments()

    // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed;
    // the 0 and 1 tell the scripts stream apart from the rules stream.
    mScriptViewModel.scriptsState.observe(viewLifecycleOwner, ObserverAdapter(ScriptsStateObserver(this, 0), 25))
    mScriptViewModel.rulesState.observe(viewLifecycleOwner, ObserverAdapter(ScriptsStateObserver(this, 1), 25))
    mHomeViewModel.houseState.observe(viewLifecycleOwner, ObserverAdapter({ handleHouseStateData(it as Resource<*>) }, 25))
}

/**
 * A cloud pick, or any pick when isSl10 is true, opens the editor for a new cloud script. A local
 * pick needs localHubs: with no hubs, an upsale event is logged and the hub markets sheet is
 * shown; otherwise the editor opens in local mode.
 */
override fun onItemSelected(item: EAdapterItem) {
    if (item == EAdapterItem.CLOUD_SCRIPT || SslSocketFactoryProvider.isSl10()) {
        com.bumptech.glide.reportAddScenarioStart(requireContext())
        openScriptEditor(null, false)
    } else if (item == EAdapterItem.LOCAL_SCRIPT) {
        val summary: LocalScriptHubSummary? = mScriptViewModel.hubSummary
        if (summary == null) {
            Logger3.tree.error("failed to load LocalScriptHubSummary")
            return
        }
        if (summary.getHubs().isEmpty()) {
            val context = requireContext()
            val sessionRole: UserInfo.Role = HomeViewModel.getInstance().getUserInfo().getRole()
            // The same upsale event name, with a demo_ prefix for demo roles, goes to both
            // AnalyticsLogger and AppMetrica.
            logEvent(
                context,
                "ScriptsAnalytics",
                (if ((sessionRole == UserInfo.Role.DEMO_USER) || (sessionRole == UserInfo.Role.ENDLESS_DEMO_USER)) "demo_" else "") +
                        "add_local_scenario_upsale")
            val role: UserInfo.Role = HomeViewModel.getInstance().getUserInfo().getRole()
            AppMetrica.reportEvent((if ((role == UserInfo.Role.DEMO_USER) || (role == UserInfo.Role.ENDLESS_DEMO_USER)) "demo_" else "") +
                    "add_local_scenario_upsale")
            val fragmentManager = childFragmentManager
            Logger3.tree.info("show HubMarketsBottomSheet")
            val bottomSheetFragment: BottomSheetFragment = SheetFactory.newSheetFragment(
                HubMarketsFragment(), "", true, false, false
            )
            // The destroy callback is attached before show, so it is in place for the sheet's
            // whole life.
            bottomSheetFragment.onViewDestroyedCallback = DialogBarColors(R.color.bg_surface, true)
            bottomSheetFragment.show(fragmentManager, HubMarketsFragment::class.java.name)
        } else {
            com.bumptech.glide.reportLocalScenarioStart(requireContext())
            openScriptEditor(null, true)
        }
    }
}

/**
 * Runs on the main thread. The first camera whose id or external id matches gets the lowercased
 * state stored, and the devices list is reposted. For example, stateName Recording with value true
 * stores recording=true; if the stored value is already equal, nothing is posted.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
fun onCameraStateChanged(message: StateValueChangeMessage) {
    // A missing camera id becomes empty, and the handler ends.
    val id: String = message.cameraId ?: ""
    if (id.isEmpty()) return
    val devicesViewModel = mDevicesViewModel
    val stateName = (message.stateName ?: "").lowercase(Locale.ROOT)
    val newValue = message.newValue
    val value = if (newValue != null) newValue.toString() else ""
    if (id.isNotEmpty() && stateName.isNotEmpty() && devicesViewModel.cameras != null) {
        val lowerValue = value.lowercase(Locale.getDefault())
        for (camera in devicesViewModel.cameras) {
            if (id != camera.getId() && id != camera.getDisplayId()) {
                continue
            }
            if (lowerValue == camera.getState(stateName)) {
                return
            }
            camera.getStates().put(stateName, lowerValue.lowercase(Locale.getDefault()))
            devicesViewModel.deviceListState.postSuccess(devicesViewModel.devices)
            return
        }
    }
}

/**
 * The sticky event is removed first, so it is handled once and not delivered again on the next
 * registration; it is then compared against the current house, device id and account key.
 */
@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
fun onScriptsCacheInvalidated(message: HouseContext) {
    EventBus.getDefault().removeStickyEvent(message)
    val currentHouseId = HouseContext.loadHouseId()
    val currentUser = SslSocketFactoryProvider.deviceSettings.userId
    val currentAccountKey = SslSocketFactoryProvider.deviceSettings.accountKey
    if (message.houseId != currentHouseId || message.userId != currentUser
        || message.accountKey != currentAccountKey
    ) {
        Logger3.tree.error("skip cache invalidation from another house or backend")
        return
    }
    Logger3.tree.debug("reload scripts after device removal")
    reloadScripts()
}

/**
 * Also removes its sticky event first; the house id comes from the auth preferences, with null or
 * empty treated as "".
 */
@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
fun onScriptsListRefresh(info: ScriptInfo) {
    EventBus.getDefault().removeStickyEvent(info)
    val context: Context = ApplicationSmartHome.instance
    val sharedPreferencesAuth: SharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
    context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
    context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
    context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
    context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)

    val storedHouseId = sharedPreferencesAuth.getString("house_id", "")
    val currentHouseId = if (TextUtils.isEmpty(storedHouseId)) "" else storedHouseId
    val currentUser = SslSocketFactoryProvider.deviceSettings.userId
    val currentAccountKey = SslSocketFactoryProvider.deviceSettings.accountKey
    if (info.houseId != currentHouseId || info.userId != currentUser || info.accountKey != currentAccountKey) {
        Logger3.tree.error("skip created script from another house or backend")
        return
    }

    Logger3.tree.debug("add script from device card to cached list")
    val scripts = mScriptViewModel.localHubs
    val created: Script = info.script
    val createdId: String = created.getId()
    // The id is the key for the cached maps and summaries, so a script without one is not added.
    if (createdId.isEmpty()) {
        Logger3.tree.error("Cannot add created script without id to cached list")
        return
    }

    // Hub scripts go into localHubs and the rules state is recomputed through mergeScripts; all
    // other scripts go into localScripts and the summary list.
    if (created.isHubScript()) {
        scripts.put(createdId, created)
        val rules = mScriptViewModel.getRules()
        mScriptViewModel.rulesState.setLoadedValue(ScriptViewModel.mergeScripts(rules as List<Script>, scripts))
    } else {
        mScriptViewModel.localScripts.put(createdId, created)
        val summaries = mScriptViewModel.cachedScripts
        if (summaries != null) {
            // The summary is built from the created script, with its counts taken from the
            // script's actions and active rules.
            val summary: ScriptSummary = ScriptSummary()
            summary.id = createdId
            summary.title = created.title ?: ""
            summary.enabled = created.enabled
            summary.offline = created.offline
            summary.iconName = created.iconName
            summary.actionsCount = created.getActions().size
            summary.rulesCount = created.getActiveRules().size

            // An existing summary with the same id is replaced, otherwise the new one is appended:
            // for ids [a, b], a created b replaces index 1, while a created c leaves i equal to 2,
            // the size, so it is appended.
            var i: Int = 0
            while (i < summaries.size) {
                if (summary.id == summaries.get(i).id) {
                    summaries.set(i, summary)
                    break
                }
                i++
            }

            if (i == summaries.size) {
                summaries.add(summary)
            }
        }

        // Republishes the merged cloud and local list so observers see the added or updated local
        // script.
        mScriptViewModel.publishMergedScripts(mScriptViewModel.getScripts() as List<Script>)
    }
}

/**
 * Only houseMode variables are handled. The stored house is updated only when the house ids match,
 * but the button icon is refreshed from getHouse() either way, and only while the view exists.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
fun onVariableChanged(variableMessage: VariableMessage) {
    if ("houseMode" == variableMessage.variableId) {
        val house: House? = mHomeViewModel.house
        if (house != null && variableMessage.houseId == house.getId()) {
            Logger3.tree.debug("updateHouseMode")
            mHomeViewModel.house.updateVariable(variableMessage)
        }
        val houseData = mHomeViewModel.getHouse()
        if (binding != null) binding!!.houseModeButton.setIconResource(HouseModeIcons.getStateIconRes(houseData.getHouseModeVariable().value))
    }
}

/** House modes are on when the current house's mode setting has at least one value. */
fun hasHouseModes(): Boolean {
    val house = (mHomeViewModel.houseState.value as Resource<*>?)?.data as House? ?: return false
    return house.getHouseModeVariable().getEnumValues().isNotEmpty()
}

/**
 * Only a successful, non-null house does anything. The house-mode button shows when the mode
 * setting has at least one value, with that mode's icon; the skeleton chip row inside the toolbar
 * shimmer shows outside demo mode when the view model has local hubs or the house has hubs.
 */
fun handleHouseStateData(resource: Resource<*>) {
    if (resource.status != app.resource.ResourceStatus.SUCCESS) return
    val house = resource.data as House? ?: return
    val binding = binding ?: return
    val houseMode = house.getHouseModeVariable()
    binding.houseModeButton.visibility = if (houseMode.getEnumValues().isEmpty()) View.GONE else View.VISIBLE
    binding.houseModeButton.setIconResource(AppHelpers.getStateIconRes(houseMode.value))
    val chipsRow: View? = binding.toolbarView.findViewById(R.id.skeletonChipsRow)
    if (chipsRow != null) {
        // Hubs of the house are its physical controllers.
        val hasHubs = mScriptViewModel.localHubs.isNotEmpty() || house.getPhysicalControllers().isNotEmpty()
        val demoMode = SslSocketFactoryProvider.deviceSettings.isDemoMode()
        chipsRow.visibility = if (!demoMode && hasHubs) View.VISIBLE else View.GONE
    }
}
}
