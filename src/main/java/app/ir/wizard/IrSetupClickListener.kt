/*
 * Handles the buttons of an IR template step, with the index choosing the action: step forward or
 * back through candidates, send a test command, confirm the choice, or go back. The candidate
 * position lives in fragment.templateIndex and is bounded by remoteList for an IR hub or by
 * templateList otherwise; updateCurrentItem shows the result. Test requests run on the background
 * scheduler, report through a UiStateUpdater and are kept in the view model's disposables.
 * Confirming writes the chosen id into IRWizardBaseFragment and moves to naming.
 */
package app.ir.wizard

import android.view.View
import app.camera.quality.RemoteIdCallback
import app.home2.RequestLogConsumer
import app.model.DeviceType
import app.network2.SslSocketFactoryProvider
import app.session.UiStateUpdater
import app.util3.AppUtils
import utils.AppSettings
import logging.Logger
import io.reactivex.internal.observers.ConsumerSingleObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog as DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.ErrorLoggingCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.ApiServiceClient
import io.reactivex.schedulers.Schedulers

/**
 * One instance is made per button, and the index picks the behavior onClick runs: 0 and 1 move
 * through candidates, 2 tests, 3 confirms, and any other index navigates up.
 */
class IrSetupClickListener(val fragment: IRTemplateFragment, val index: Int) : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // Steps forward only while below the last index, size - 1; with 3 templates and
                // templateIndex 2, nothing changes. The second test runs whenever the first
                // condition fails, hub or not.
                if (fragment.isIrcHub() && fragment.templateIndex < fragment.remoteList.value.size - 1) {
                    fragment.templateIndex++
                    fragment.updateCurrentItem()
                } else if (fragment.templateIndex < fragment.templateList.value.size - 1) {
                    fragment.templateIndex++
                    fragment.updateCurrentItem()
                }
                return
            }
            1 -> {
                // Steps back only while above 0, so the first candidate stays put; both branches
                // decrement alike.
                if (fragment.isIrcHub() && fragment.templateIndex > 0) {
                    fragment.templateIndex--
                    fragment.updateCurrentItem()
                    return
                }
                if (fragment.templateIndex > 0) {
                    fragment.templateIndex--
                    fragment.updateCurrentItem()
                }
                return
            }
            2 -> {
                // This flag flips on each test press and later picks the POWER value for the
                // fixed-shape actions, so successive tests alternate between "true" and "false".
                fragment.isFirstLoad = !fragment.isFirstLoad
                val deviceType = IRWizardBaseFragment.deviceType
                // Device types other than AC_SIMPLE, AC and TV are tested by hub id and the
                // device's template id.
                if (deviceType !== DeviceType.AC_SIMPLE && deviceType !== DeviceType.AC && deviceType !== DeviceType.TV) {
                    val viewModel = fragment.viewModel
                    val hubId = fragment.getObnoVo().id
                    val irKey = fragment.currentDeviceWithAction.settings?.templateId
                    val uiStateUpdater = UiStateUpdater(7, fragment)
                    // Without a template id no request is sent; the UI updater still runs and the
                    // gap is logged.
                    if (irKey == null) {
                        uiStateUpdater.onUpdate()
                        Logger.tree.log("template is null")
                    } else {
                        val disposables = viewModel.disposables
                        // The request is built from a new ApiServiceClient and set to run on the
                        // background scheduler; it starts only on subscribe.
                        val request = ApiServiceClient(0).testIrKey2(hubId, irKey).subscribeOn(Schedulers.io())
                        val subscriber = ConsumerSingleObserver(
                            DeviceActionHandler(0, uiStateUpdater),
                            ErrorLoggingCallback(uiStateUpdater, 1)
                        )
                        // Subscribing starts the request, and the subscriber is kept in the view
                        // model's disposables alongside its other subscriptions.
                        request.subscribe(subscriber)
                        disposables.add(subscriber)
                    }
                } else {
                    // With an IR hub, AC and TV devices test a remote by id instead of a template.
                    if (fragment.isIrcHub()) {
                        val viewModel = fragment.viewModel
                        val deviceId = fragment.getObnoVo().id
                        val remoteId = fragment.currentRemote.remoteId
                        // Only TV maps to "TV"; AC and AC_SIMPLE both send "AC".
                        val type = if (IRWizardBaseFragment.deviceType == DeviceType.TV) "TV" else "AC"
                        val uiStateUpdater = UiStateUpdater(7, fragment)
                        val disposables = viewModel.disposables
                        // Here the success callback receives the remote id as well as the UI
                        // updater.
                        val request = ApiServiceClient(0).testIrHubKey2(deviceId, remoteId, type).subscribeOn(Schedulers.io())
                        val subscriber = ConsumerSingleObserver(
                            RemoteIdCallback(uiStateUpdater, remoteId),
                            ErrorLoggingCallback(uiStateUpdater, 2)
                        )
                        request.subscribe(subscriber)
                        disposables.add(subscriber)
                    } else {
                        // When any of these conditions holds, the actions are rewritten into a
                        // fixed shape before the test: POWER as BOOL, MODE and SPEED as enums, and
                        // TEMP as a range. Otherwise the actions are sent as they are. (The active
                        // backend is the local center one, isSlApi, as setActiveBackend writes it;
                        // the version is the local platform's.)
                        if (!SslSocketFactoryProvider.deviceSettings.isSlApi() || !SslSocketFactoryProvider.isSl10Eligible() || !AppSettings.isVersionOrNewer(
                                "1.1.0"
                            ) || SslSocketFactoryProvider.isOffline() || SslSocketFactoryProvider.isSl10()
                        ) {
                            // Each key is looked up anew, and a missing action or a null valueInfo
                            // is simply skipped, so partial action maps pass through.
                            val action4 = fragment.currentDeviceWithAction.actions["POWER"]
                            if (action4 != null) {
                                action4.valueInfo?.valueType = "BOOL"
                            }
                            val action5 = fragment.currentDeviceWithAction.actions["POWER"]
                            if (action5 != null) {
                                action5.valueInfo?.className = "DeviceBoolValueInfo"
                            }
                            val action6 = fragment.currentDeviceWithAction.actions["POWER"]
                            if (action6 != null) {
                                // The value is the text "true" or "false", taken from isFirstLoad
                                // after the toggle above.
                                action6.value = if (fragment.isFirstLoad) "true" else "false"
                            }
                            val action7 = fragment.currentDeviceWithAction.actions["MODE"]
                            if (action7 != null) {
                                action7.value = "AUTO"
                            }
                            val action8 = fragment.currentDeviceWithAction.actions["MODE"]
                            if (action8 != null) {
                                action8.valueInfo?.className = "DeviceEnumValueInfo"
                            }
                            val action9 = fragment.currentDeviceWithAction.actions["MODE"]
                            if (action9 != null) {
                                action9.valueInfo?.valueType = "ENUM"
                            }
                            val action10 = fragment.currentDeviceWithAction.actions["MODE"]
                            if (action10 != null) {
                                action10.valueInfo?.values = listOf("AUTO", "COOL", "HEAT", "DRY", "VENT")
                            }
                            val action11 = fragment.currentDeviceWithAction.actions["SPEED"]
                            if (action11 != null) {
                                action11.valueInfo?.className = "DeviceEnumValueInfo"
                            }
                            val action12 = fragment.currentDeviceWithAction.actions["SPEED"]
                            if (action12 != null) {
                                action12.valueInfo?.valueType = "ENUM"
                            }
                            val action13 = fragment.currentDeviceWithAction.actions["SPEED"]
                            if (action13 != null) {
                                action13.valueInfo?.values = listOf("AUTO", "LOW", "MED", "HIGH")
                            }
                            val action14 = fragment.currentDeviceWithAction.actions["TEMP"]
                            if (action14 != null) {
                                // Temperature starts at "23", inside the 17 to 30 limits set just
                                // below.
                                action14.value = "23"
                            }
                            val action15 = fragment.currentDeviceWithAction.actions["TEMP"]
                            if (action15 != null) {
                                action15.valueInfo?.className = "DeviceRangeValueInfo"
                            }
                            val action16 = fragment.currentDeviceWithAction.actions["TEMP"]
                            if (action16 != null) {
                                action16.valueInfo?.valueType = "RANGE"
                            }
                            val action17 = fragment.currentDeviceWithAction.actions["TEMP"]
                            if (action17 != null) {
                                action17.valueInfo?.valueLimits = mapOf(
                                    Pair("min", 17),
                                    Pair("max", 30)
                                )
                            }
                        }
                        // Both branches end here: the template test sends the whole
                        // device-with-actions object, rewritten or not.
                        val viewModel2 = fragment.viewModel
                        val hubId2 = fragment.getObnoVo().id
                        val providerCurrentDeviceWithAction2 = fragment.currentDeviceWithAction
                        val irKey2 = providerCurrentDeviceWithAction2.settings?.templateId
                        val uiStateUpdater2 = UiStateUpdater(7, fragment)
                        if (irKey2 == null) {
                            uiStateUpdater2.onUpdate()
                            Logger.tree.log("template is null")
                        } else {
                            val disposables = viewModel2.disposables
                            // Unlike the template-only test above, this call also passes the
                            // device's actions.
                            val request = ApiServiceClient(0)
                                .testIrKeyForDevice(hubId2, irKey2, providerCurrentDeviceWithAction2)
                                .subscribeOn(Schedulers.io())
                            val subscriber = ConsumerSingleObserver(
                                RequestLogConsumer(29),
                                ErrorLoggingCallback(uiStateUpdater2, 0)
                            )
                            request.subscribe(subscriber)
                            disposables.add(subscriber)
                        }
                    }
                }
                return
            }
            3 -> {
                    if (fragment.isIrcHub()) {
                        // A hub stores the chosen remote id and other controllers store the
                        // template id, both in shared fields of IRWizardBaseFragment.
                        IRWizardBaseFragment.selectedRemoteId = fragment.currentRemote.remoteId
                    } else {
                        val settings = fragment.currentDeviceWithAction.settings
                        if (settings != null) {
                            IRWizardBaseFragment.selectedTemplateId = settings.templateId
                        } else {
                            // With no settings no template id is stored, yet the navigation below
                            // still proceeds.
                            Logger.tree.log("device settings is null")
                        }
                    }
                val navController = AppUtils.toGlideFragment(fragment)
                // Navigation happens only when the current destination declares the toNaming
                // action; otherwise the destination id is logged and the screen stays.
                if (navController.currentDestination?.getAction(R.id.toNaming) != null) {
                    navController.navigate(R.id.toNaming, null, null)
                } else {
                    Logger.tree.log("Cannot navigate to R.id.toNaming from destination %s", navController.currentDestination?.id)
                }
                return
            }
            else -> {
                // Any other index goes back one step.
                AppUtils.toGlideFragment(fragment).navigateUp()
                return
            }
        }
    }
}
