/*
 * Packs three untyped values and an integer kind into one no-argument callback, so a dialog button
 * or view click can run its work later without needing its own class. invoke casts the three
 * values to the types the chosen kind expects and runs that branch. A wrong pairing of kind and
 * values fails with a ClassCastException when invoked, not when constructed. Several branches
 * start a request on a background scheduler, deliver results on the main thread and keep the
 * subscription in a view model so its owner can cancel it. Most branches that receive a dialog
 * dismiss it.
 */
package actions

import app.util3.postToView
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import api.connection.Channel
import api.connection.Tokens
import storage.CredentialStorage as CredentialStorageMode
import app.auth.Credentials
import app.camera2.RecordingMode
import app.camera3.CloseAction
import app.common.RebootDialogHelper as DispatchHandler
import app.consumers.ArchiveSelector
import app.di.holders.ProviderHolder
import browser.BrowserUtils
import app.factory.args.Preconditions
import feature.settings.group.GroupTitleFragment
import app.home2.ConnectivityReceiver
import app.home2.HomeViewModelLocal
import app.home2.HouseInfoCallback
import app.home2.ResultConsumer
import app.ir.fragments.IRAcFragment
import errorconsumers.LiveDataErrorConsumer as ResourceErrorCallback
import app.logging.Logger3
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import observers.ConsumerObserver
import app.scripts.ui.ScriptNameFragment
import app.session.ScopedSessionStore
import app.smarthome.subtitles.SmartHomeHandler
import android.transition.TransitionManager
import app.ui.widgets.TwoButtonDialog
import messages.PopupSnackbar as PreferencesHolder
import app.util3.AppUtils
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.function.Consumer
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACMode
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACSpeed
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.FragmentActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment
import org.cyberix.android.feature.camera.ui.settings.DVROptionsFragment
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.ScriptActionRequest
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.CloudApiClient

/**
 * The values are read as owner, argument and extra in that order. Any kind not matched by an
 * explicit branch, including negative values, falls through to the final OTP branch.
 */
class DeferredAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : Function0<Unit> {

    /**
     * Reorders its arguments so the fragment is stored first, the extra second and the dialog
     * third. This matches the branches that read the dialog from the third slot. Example: (dialog,
     * fragment, title, 13) stores fragment, title, dialog, which is exactly what kind 13 casts.
     */
    constructor(dialog: TwoButtonDialog, fragment: Fragment, extra: Any?, kind: Int) :
        this(fragment, extra, dialog, kind)

    // Each kind runs a different deferred UI action on the three captured values.
    override fun invoke() {
        val owner = first
        val arg = second
        val extra = third
        when (kind) {
            1 -> {
                val store = owner as ScopedSessionStore
                val channel = arg as Channel
                val tokens = extra as Tokens
                // The storage mode is looked up per mapped scope, so different channels can
                // persist their tokens in different ways.
                val mode = store.dispatcher.getStorageMode(
                    ScopedSessionStore.mapScope(channel)
                )
                when (mode) {
                    // In vault mode the access and refresh tokens are written as credentials under
                    // the mapped scope. A false return from the write is only logged; nothing is
                    // retried and the caller is not told.
                    CredentialStorageMode.VAULT -> {
                        val ok = store.prefsHolder.writeCredentials(
                            ScopedSessionStore.mapScope(channel),
                            Credentials(tokens.access, tokens.refresh)
                        )
                        if (!ok) {
                            Logger3.Logger2.warn(
                                "credential vault write failed for %s",
                                channel
                            )
                        }
                    }

                    // Legacy mode hands the tokens to the session store keyed by the channel
                    // itself, not by the mapped scope.
                    CredentialStorageMode.LEGACY_PLAINTEXT -> {
                        store.sessionStore.apply2(channel, tokens)
                    }
                }
                return
            }

            5 -> {
                val handler = owner as DispatchHandler
                val consumer = arg as Consumer<Boolean>
                val context = extra as Context
                // The consumer is told true before the request starts. The same consumer is also
                // passed to the selector that both result callbacks share.
                consumer.accept(true)
                val applicationContext = context.applicationContext
                val viewModel = handler.primary as HomeViewModelLocal
                val selector = ArchiveSelector(consumer, 21, applicationContext)
                val disposables = viewModel.disposables
                // The reboot request runs on the second provider scheduler and delivers on the
                // main thread, so the callbacks can touch UI.
                val request = ApiServiceClient(2).rebootLocalCenter2()
                    .subscribeOn(ProviderHolder.providerTwo)
                    .observeOn(AndroidSchedulers.mainThread())
                // Both callbacks wrap the same selector and differ only by index 0 or 1. The
                // observer receives them as its first and second callbacks, plus the shared
                // completion action.
                val firstCallback = ConnectivityReceiver(selector, 0)
                val secondCallback = ConnectivityReceiver(selector, 1)
                val completeAction = Preconditions.EMPTY_ACTION
                val observer = ConsumerObserver(firstCallback, secondCallback, completeAction)
                request.subscribe(observer)
                // Adding the observer to the view model's disposables ties the request's lifetime
                // to that view model. The dialog held by the handler is then dismissed without
                // waiting for the result.
                disposables.add(observer)
                (handler.second as TwoButtonDialog).dismiss()
                return
            }

            8 -> {
                val view = owner as View
                val text = arg as String
                val holder = extra as PreferencesHolder
                // The text is posted on the view together with a close action bound to the
                // preferences holder. Kind 9 follows the same pattern against an activity's
                // content root.
                postToView(view, text, CloseAction(holder, 3))
                return
            }

            11 -> {
                val fragment = owner as IRAcFragment
                val mode = arg as ACMode
                val button = extra as CyberixACButtonDefault
                // Tapping the mode that is already selected only re-marks its button. Outside
                // setup it also resends the full combination key for the current state.
                if (fragment.selectedMode == mode) {
                    button.setSelected(true)
                    if (!fragment.isSetup) fragment.sendCommand(fragment.getComboKey())
                } else {
                    // In setup nothing is sent. The selection is only adjusted so that mode, speed
                    // and temperature form a combination derived from validValue, and the result
                    // is saved.
                    if (fragment.isSetup) {
                        fragment.selectedModeButton?.setSelected(false)
                        fragment.selectedModeButton = button
                        button.setSelected(true)
                        fragment.selectedMode = mode
                        // Each key of validValue is turned into a state carrying mode, speed and
                        // temperature. Keys that yield null are skipped, so only usable
                        // combinations take part in the checks below.
                        val validStates = fragment.validValue.mapNotNull { app.ir.fragments.ACCombination.fromKey(it.key) }
                        val selMode = fragment.selectedMode
                        val selSpeed = fragment.selectedSpeed
                        if (selMode != null && selSpeed != null) {
                            val speedsForMode = validStates.filter { it.mode == selMode }
                            val noData = speedsForMode.isEmpty()
                            if (fragment.isSetup && noData) {
                                // no known combinations for this mode: keep the current speed
                            } else if (speedsForMode.none { it.speed == selSpeed }) {
                                // Reached only when the mode has known speeds but none equals the
                                // current speed, since the empty case was taken above. The speed
                                // falls back to the first of AUTO, LOW, MED, HIGH that the mode
                                // offers, otherwise to the first listed. Example: a mode listing
                                // only HIGH and LOW, with MED selected, switches to LOW.
                                if (!noData || !fragment.isSetup) {
                                    val preferredOrder = listOf(
                                        ACSpeed.AUTO,
                                        ACSpeed.LOW,
                                        ACSpeed.MED,
                                        ACSpeed.HIGH
                                    )
                                    fragment.selectSpeed(preferredOrder.firstOrNull { pref -> speedsForMode.any { it.speed == pref } }
                                        ?: speedsForMode.first().speed)
                                }
                            }
                            // The temperature check reads selectedSpeed afresh rather than
                            // selSpeed, because selectSpeed above may have replaced it.
                            if (!noData) {
                                val tempsForSpeed = validStates.filter {
                                    it.mode == selMode && it.speed == fragment.selectedSpeed
                                }
                                if (tempsForSpeed.isNotEmpty()) {
                                    val availableTemps =
                                        tempsForSpeed.map { it.temperature }.toSet()
                                    if (fragment.selectedTemp !in availableTemps) {
                                        // findClosest chooses among the temperatures allowed for
                                        // this mode and speed. The stored temperature changes and
                                        // the list scrolls only when a different value comes back.
                                        val closest = IRAcFragment.findClosest(
                                            fragment.selectedTemp,
                                            availableTemps
                                        )
                                        if (closest != null && closest != fragment.selectedTemp) {
                                            fragment.selectedTemp = closest
                                            fragment.scrollToTemp()
                                        }
                                    }
                                }
                            }
                        }
                        // The buttons are redrawn and the state saved even when no adjustment was
                        // needed, so the last state always reflects the new mode.
                        fragment.refreshButtons()
                        fragment.saveLastState()
                    } else {
                        // Outside setup the mode is applied and sent at once as a MODE command
                        // carrying the enum name, with no check against valid combinations.
                        fragment.selectMode(mode)
                        fragment.refreshButtons()
                        fragment.sendCommandValue("MODE", mode.name)
                    }
                    // Scrolling to the temperature runs after every mode change, whether or not
                    // setup is active.
                    fragment.scrollToTemp()
                }
                return
            }

            2 -> {
                val fragment = owner as ScriptNameFragment
                val name = arg as String
                val list = extra as List<*>
                val dialog = fragment.subscription
                // The dialog held in the subscription field is dismissed only if it is showing.
                // The name and list are saved in either case.
                if (dialog != null && dialog.isShowing()) fragment.subscription?.dismiss()
                fragment.saveScript(name, list)
                return
            }

            3 -> {
                val fragment = owner as VoiceControlStepFragment
                val phrase = arg as String
                val list = extra as ArrayList<org.cyberix.android.iotapi.entity.device.ValidationWarning>
                val dialog = fragment.disposable
                // Same pattern as kind 2: the dialog in the disposable field is closed if showing,
                // then the phrase and list are saved.
                if (dialog != null && dialog.isShowing()) fragment.disposable?.dismiss()
                fragment.saveVoiceInput(phrase, list)
                return
            }

            6 -> {
                val activity = owner as LoggedInActivity
                val session = arg as LoggedIn
                val dialog = extra as TwoButtonDialog
                val completeAction = Preconditions.EMPTY_ACTION
                // pendingSessionId acts as a guard. While one logout is pending, a later tap skips
                // the request and only dismisses the dialog.
                if (activity.pendingSessionId == null) {
                    activity.pendingSessionId = session.getId()
                    // Ending the current session swaps the icon for a progress bar, since 8 and 0
                    // are View.GONE and View.VISIBLE. Ending any other session instead marks that
                    // row as pending in the adapter.
                    activity.hasPendingLogout = session.isCurrent()
                    if (activity.hasPendingLogout) {
                        activity.binding!!.imageView.iconView.setVisibility(8)
                        activity.binding!!.imageView.progressBar.setVisibility(0)
                    } else {
                        activity.loggedInAdapter.setState(activity.pendingSessionId)
                        activity.loggedInAdapter.refresh()
                    }
                    val connectionMode = SslSocketFactoryProvider.getConnectionMode()
                    // In cloud-and-local mode the logout goes through the house view model's API
                    // client, with its resource set to loading. Otherwise it goes through the
                    // logged-in view model's own client, which is created on first use.
                    if (connectionMode == ConnectionMode.CLOUD_AND_LOCAL) {
                        val houseViewModel = activity.getHouseViewModel()
                        val resource = houseViewModel.resource
                        resource.setLoading()
                        val request = houseViewModel.getApiClient().logoutSession2(session)
                            .subscribeOn(ProviderHolder.providerThree)
                            .observeOn(AndroidSchedulers.mainThread())
                        val successCallback = HouseInfoCallback(houseViewModel, 9)
                        val errorCallback = ResourceErrorCallback(resource)
                        val observer = ConsumerObserver(successCallback, errorCallback, completeAction)
                        activity.loggedInViewModel.disposeSubscription()
                        request.subscribe(observer)
                        activity.loggedInViewModel.disposable = observer
                    } else {
                        val viewModel = activity.loggedInViewModel
                        val errorData = viewModel.errorData
                        errorData.setLoading()
                        // The previous subscription is disposed before the new observer is stored
                        // in viewModel.disposable, so at most one logout request is tracked there.
                        viewModel.disposeSubscription()
                        if (viewModel.stateData == null) {
                            viewModel.stateData = CloudApiClient(1)
                        }
                        val request = viewModel.stateData!!.logoutSession3(session)
                            .subscribeOn(ProviderHolder.providerThree)
                            .observeOn(AndroidSchedulers.mainThread())
                        val successCallback = ResultConsumer(viewModel, 2)
                        val errorCallback = ResourceErrorCallback(errorData)
                        val observer = ConsumerObserver(successCallback, errorCallback, completeAction)
                        request.subscribe(observer)
                        viewModel.disposable = observer
                    }
                }
                // The dialog is dismissed in every case, including when a logout was already
                // pending.
                dialog.dismiss()
                return
            }

            7 -> {
                val selected = owner as RecordingMode
                val fragment = arg as DVROptionsFragment
                val layout = extra as LinearLayout
                // The choice is applied only when it differs from the cached mode and no confirm
                // dialog is showing. A tap made while that dialog is open is therefore ignored.
                if (selected != fragment.cacheMode) {
                    val dialog = fragment.confirmDialog
                    if (dialog == null || !dialog.isShowing()) {
                        fragment.cacheMode = selected
                        DVROptionsFragment.markSelectedOptions(layout, selected)
                    }
                }
                return
            }

            9 -> {
                val activity = owner as SmartHomeBaseActivity
                val text = arg as String
                val holder = extra as PreferencesHolder
                // android.R.id.content is the activity's root content view. It serves as the
                // anchor for the posted text, which carries its own deferred action bound to the
                // holder.
                val content = activity.findViewById<View>(android.R.id.content)
                postToView(
                    content,
                    text,
                    org.cyberix.android.app.smart_home.ui.activity.ActivityDeferredAction(1, holder)
                )
                return
            }

            10 -> {
                val dialog = extra as TwoButtonDialog
                val fragment = owner as ScriptsMainFragment
                val script = arg as Script
                // The dialog closes before any work starts. The script is then cloned twice:
                // enabledScript has enabled and isChanged set and goes to the observer, while
                // savedScript clears isChanged and is the base for the hub request.
                dialog.dismiss()
                val viewModel = fragment.mScriptViewModel
                val onDone = FragmentActionRunnable(fragment, 2)
                val enabledScript = script.clone()
                enabledScript.enabled = true
                enabledScript.isChanged = true
                val savedScript = enabledScript.clone()
                savedScript.isChanged = false
                // Hub scripts are saved through the local-script endpoint, using the house id from
                // the auth preferences and a copy whose actions are flattened. Other scripts go
                // through editScript2, using the script's own house id and a request built from
                // its title, actions, icon and voice activation.
                val request = if (enabledScript.isHubScript()) {
                    val api = viewModel.getApi()
                    val appContext = ApplicationSmartHome.instance
                    val authPrefs = appContext.getSharedPreferences("auth", 0)
                    // The other preference files are opened as well before the house id is read.
                    appContext.getSharedPreferences("firebase", 0)
                    appContext.getSharedPreferences("huawei", 0)
                    appContext.getSharedPreferences("showcase", 0)
                    appContext.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    val houseId = authPrefs.getString("house_id", "")
                    // A house id that is missing or empty becomes an empty string, because
                    // TextUtils.isEmpty accepts null.
                    val hid = if (TextUtils.isEmpty(houseId)) "" else houseId
                    val scriptId = enabledScript.getId()
                    val localScript = savedScript.clone()
                    localScript.actions = ScriptAction.flattenActions(savedScript.actions)
                    api.editLocalScript2(hid, scriptId, localScript)
                } else {
                    viewModel.getApi().editScript2(
                        enabledScript.houseId,
                        enabledScript.getId(),
                        ScriptActionRequest(
                            enabledScript.title,
                            enabledScript.actions,
                            true,
                            enabledScript.iconName,
                            enabledScript.voiceActivation
                        )
                    )
                }
                // The observer receives the view model, the completion runnable and the enabled
                // copy. Its subscription is kept in actionsDisposables so the view model can
                // cancel it.
                val observer = ScriptEnableObserver(viewModel, onDone, enabledScript)
                request.subscribeOn(ProviderHolder.providerThree)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
                viewModel.actionsDisposables.add(observer)
                return
            }

            12 -> {
                val fragment = owner as IRAcFragment
                val speed = arg as ACSpeed
                val button = extra as CyberixACButtonDefault
                // Same flow as kind 11, but for fan speed. In setup the mode is left alone and
                // only the temperature moves to the nearest one allowed for the mode and new
                // speed.
                if (fragment.selectedSpeed == speed) {
                    button.setSelected(true)
                    if (!fragment.isSetup) fragment.sendCommand(fragment.getComboKey())
                } else {
                    if (fragment.isSetup) {
                        fragment.selectedSpeedButton?.setSelected(false)
                        fragment.selectedSpeedButton = button
                        button.setSelected(true)
                        fragment.selectedSpeed = speed
                        val validStates = fragment.validValue.mapNotNull { app.ir.fragments.ACCombination.fromKey(it.key) }
                        val selMode = fragment.selectedMode
                        val selSpd = fragment.selectedSpeed
                        if (selMode != null && selSpd != null) {
                            val temps = validStates.filter {
                                it.mode == selMode && it.speed == selSpd
                            }
                            if (temps.isNotEmpty()) {
                                val availableTemps = temps.map { it.temperature }.toSet()
                                if (fragment.selectedTemp !in availableTemps) {
                                    val closest =
                                        IRAcFragment.findClosest(fragment.selectedTemp, availableTemps)
                                    if (closest != null && closest != fragment.selectedTemp) {
                                        fragment.selectedTemp = closest
                                        fragment.scrollToTemp()
                                    }
                                }
                            }
                        }
                        fragment.refreshButtons()
                        fragment.saveLastState()
                    } else {
                        fragment.selectSpeed(speed)
                        fragment.refreshButtons()
                        // Outside setup the speed is sent at once as a SPEED command carrying the
                        // enum name.
                        fragment.sendCommandValue("SPEED", speed.name)
                    }
                    fragment.scrollToTemp()
                }
                return
            }

            4 -> {
                val activity = owner as CameraDetailsActivity
                val camera = arg as CameraCommon
                val callback = extra as Function0<Unit>
                // The camera title is put on the activity's own intent before the callback runs,
                // so anything reading the intent afterwards sees it.
                activity.getIntent()
                    .putExtra("camera_title", camera.getTitle())
                callback.invoke()
                return
            }

            0 -> {
                val fragment = owner as ServerPickAuthFragment
                val url = arg as String
                val dialog = extra as TwoButtonDialog
                val serverStore = fragment.serverStore
                val prefs = SmartHomeHandler.getPreferences()
                val urls = prefs.getCustomServerUrls()
                // The url is removed from the custom server list, and the list is rewritten as
                // JSON only if the url was actually present.
                if (urls.remove(url)) {
                    prefs.authPrefs.edit().putString(
                        "custom_server_urls",
                        Gson().toJson(urls)
                    ).apply()
                }
                val userUrl = SmartHomeHandler.getPreferences().getUserServerUrl()
                // Deleting the server currently in use resets the server store to the default
                // address. wasCurrent only records whether that reset happened.
                val wasCurrent = if (userUrl != url) {
                    false
                } else {
                    serverStore.setServerUrl("https://smarthome.example")
                    true
                }
                if (wasCurrent) {
                    fragment.serverStore
                    val pref = SmartHomeHandler.getPreferences()
                    val pickedServer =
                        pref.authPrefs.getInt("picked_server", 1)
                    // After the current server is deleted, devices are resubscribed unless
                    // picked_server is 0. A missing key counts as 1, so it resubscribes.
                    if (pickedServer != 0) {
                        fragment.subscribeToDevices()
                    }
                }
                // If the fragment had this url selected, the selection returns to the default
                // address and the default-server flag is cleared.
                if (fragment.serverUrl == url) {
                    fragment.serverStore
                    fragment.serverUrl = "https://smarthome.example"
                    fragment.isDefaultServerPicked = false
                }
                val binding = fragment.vb
                val serverList = binding.customServersContainer
                val children = serverList.children
                // The row whose tag equals the url is removed under a delayed transition of the
                // screen's root, so it fades out. If no row matches, the views stay unchanged.
                val found = children.firstOrNull { it.getTag() == url }
                if (found != null) {
                    val headerBinding = fragment.vb
                    val header = headerBinding.root
                    TransitionManager.beginDelayedTransition(header, null)
                    val listBinding = fragment.vb
                    val listView = listBinding.customServersContainer
                    listView.removeView(found)
                }
                // updateServerList redraws the list from the fragment's updated state, and the
                // dialog closes last.
                fragment.updateServerList()
                dialog.dismiss()
                return
            }

            13 -> {
                val dialog = extra as TwoButtonDialog
                val fragment = owner as GroupTitleFragment
                val title = arg as String
                dialog.dismiss()
                fragment.submitTitle(title)
                return
            }

            else -> {
                // Treats the values as an OTP fragment, a url and an optional callback.
                val fragment = owner as AuthOtpCodeFragment
                val url = arg as String
                val callback = extra as Function0<Unit>?
                val navigator = fragment.getAuthScreensHost().getNavigator()
                val context = fragment.requireContext()
                // The url opens in the browser first. The callback runs afterwards, and only if
                // one was given.
                BrowserUtils.openUrlInBrowser(context, url)
                callback?.invoke()
                return
            }
        }
    }
}
