/*
 * Runs logout in two stages. runLogout captures the current auth token, refresh token and account
 * name for either the local-server or the cloud API in a LogoutSnapshot and hands it, together with
 * this manager, to a DispatchHandler. It then starts a database-clearing task, wipes
 * push-registration preferences and removes the Huawei or Firebase push token. logoutLocally takes
 * such a LogoutSnapshot and goes on only if the stored session still matches the captured one; it
 * then resets the home, devices and cameras view models, notifies the navigator, sets result 401
 * and logs the host out. The static logoutInProgress flag blocks a second runLogout until
 * logoutLocally clears it, and pendingTasks owns every subscription started along the way.
 */
package app.home2

import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.SharedPreferences
import android.text.TextUtils
import tokens.DisposableBag as DisposableWrapper
import com.huawei.agconnect.AGConnectOptionsBuilder
import io.reactivex.disposables.CompositeDisposable
import app.download.DownloadManager2
import app.common.snackbar.AppUtils
import io.reactivex.internal.functions.Functions
import androidx.appcompat.app.AppCompatActivity
import logging.Logger
import push.commands.PushProvider
import app.network2.SslSocketFactoryProvider
import observers.ConsumerObserver
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel as CamerasSettingsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.net.CloudApiClient
import org.cyberix.android.iotapi.net.IFirebase
import app.util.PreferencesHolder
import app.push.FirebaseTokenDeleteCallback
import app.push.HuaweiTokenCallable
import app.push.HuaweiTokenDeleteFunction
import app.push.HuaweiLocalTokenDelete
import app.push.HuaweiTokenDeleted
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.settings.AppSettings
import app.di.holders.ProviderHolder
import app.session.CredentialVault
import app.session.LogoutDataWipe
import app.util2.SharedHelpers
import app.scripts.ui.StepActionHandler
import app.common.ViewModelLookup as ComponentHolder

class LogoutManager(val host: AppCompatActivity, val navigator: HousePresenter) {
    /**
     * Collects the push-token subscriptions; they are cleared at the end of logoutLocally whether
     * it proceeds or skips.
     */
    val pendingTasks = DisposableWrapper()
    /**
     * Set once runLogout has started the token removal, and reset to false when logoutLocally
     * begins.
     */
    @JvmField
    var localLogoutDone = false

    companion object {
        /**
         * Shared by all instances, so a second LogoutManager also sees a logout in progress;
         * logoutLocally clears it at its start, even when that call then skips.
         */
        @JvmField
        var logoutInProgress = false
    }

    fun logoutLocally(request: LogoutSnapshot) {
        var shouldSkipLogout: Boolean
        localLogoutDone = false
        logoutInProgress = false
        // accountName is compared with the stored account name and refreshToken with the stored
        // refresh token; isSlApi picks the local-server or cloud store, as in runLogout.
        val expectedToken = request.accountName
        val expectedRefreshToken = request.refreshToken

        val currentRefreshToken =
            if (request.isSlApi) SslSocketFactoryProvider.deviceSettings.getRefreshTokenLocalServer()
            else SslSocketFactoryProvider.deviceSettings.getRefreshToken()

        val currentAccountName =
            if (request.isSlApi) SslSocketFactoryProvider.deviceSettings.getSlAccountName()
            else SslSocketFactoryProvider.deviceSettings.getAccountName()

        // Logout only proceeds while the stored session still matches the one captured when it started
        shouldSkipLogout = if (!TextUtils.isEmpty(expectedRefreshToken)) {
            // A refresh token captured as abc while the store now holds xyz means the session
            // changed, so the skip flag is set.
            !TextUtils.equals(expectedRefreshToken, currentRefreshToken)
        } else if (!TextUtils.isEmpty(expectedToken)) {
            // With no captured refresh token, the account name decides instead.
            !TextUtils.equals(expectedToken, currentAccountName)
        } else {
            // With nothing captured, logout goes on only if the store also has no refresh token
            // and no account name.
            !TextUtils.isEmpty(currentRefreshToken) || !TextUtils.isEmpty(currentAccountName)
        }

        if (shouldSkipLogout) {
            Logger.tree.warn("Skip local logout because auth session changed")
            // A skipped logout still disposes pending tasks but leaves the view models and the
            // host unchanged.
            pendingTasks.disposables.clear()
            return
        }

        // Each view model is fetched from the host's store under the key format of the AndroidX
        // ViewModelProvider default key, so an instance already stored under that key is the one
        // that gets reset.
        val homeFactory = ViewModelFactory(HomeViewModel.getInstance())
        val homeProvider = ComponentHolder(
            this.host.viewModelStore,
            homeFactory,
            this.host.defaultViewModelCreationExtras
        )
        val homeClass = HomeViewModel::class
        // qualifiedName is null only for local or anonymous classes, which cannot be stored this
        // way.
        val homeClassName = homeClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        (homeProvider.getViewModel(
            homeClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$homeClassName"
        ) as HomeViewModel).clearAll()

        val devicesFactory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        val devicesProvider = ComponentHolder(
            this.host.viewModelStore,
            devicesFactory,
            this.host.defaultViewModelCreationExtras
        )
        val devicesClass = HomeDevicesViewModel::class
        val devicesClassName = devicesClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        (devicesProvider.getViewModel(
            devicesClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$devicesClassName"
        ) as HomeDevicesViewModel).clear()

        // Cameras use the host's default factory instead of a ViewModelFactory, and get load
        // called on them rather than a reset.
        val camerasStore = this.host.viewModelStore
        val camerasFactory = this.host.defaultViewModelProviderFactory
        val camerasProvider = ComponentHolder(
            camerasStore,
            camerasFactory,
            this.host.defaultViewModelCreationExtras
        )
        val camerasClass = CamerasSettingsViewModel::class
        val camerasClassName = camerasClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        (camerasProvider.getViewModel(
            camerasClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$camerasClassName"
        ) as CamerasSettingsViewModel).load()
        // Runs only after all three view models are handled; pending subscriptions are disposed
        // last.
        this.navigator.onLoggedOut()
        this.host.setResult(401)
        AccountLogout.logoutAccountWithAllData(this.host)
        this.pendingTasks.disposables.clear()
    }

    fun runLogout(deleteRemotely: Boolean) {
        // A second call while the flag is set returns at once, so repeated taps start only one
        // logout.
        if (logoutInProgress) {
            Logger.tree.warn("runLogout skipped: logout already in progress")
            return
        }
        logoutInProgress = true
        // Waiting download sessions are aborted before any token is read.
        DownloadManager2.instance?.abortWaitingSessions()
        val isSlApi = SslSocketFactoryProvider.deviceSettings.isSlApi()
        // The snapshot lets logoutLocally see whether another session was stored in the meantime;
        // all three values come from the same API, local server or cloud.
        val request = LogoutSnapshot(
            if (isSlApi) SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer()
            else SslSocketFactoryProvider.deviceSettings.getAuthToken(),
            if (isSlApi) SslSocketFactoryProvider.deviceSettings.getRefreshTokenLocalServer()
            else SslSocketFactoryProvider.deviceSettings.getRefreshToken(),
            if (isSlApi) SslSocketFactoryProvider.deviceSettings.getSlAccountName()
            else SslSocketFactoryProvider.deviceSettings.getAccountName(),
            isSlApi
        )
        val context = this.host.applicationContext
        // The database-clearing task is started under the logoutClearDb tag before any push-token
        // work.
        AppSettings.runInBackground(
            LogoutDataWipe(context),
            "logoutClearDb"
        )
        val wrapper = this.pendingTasks
        val preferencesHolder = PreferencesHolder()
        val handler = LogoutSequence(this, request)
        val composite = wrapper.disposables as CompositeDisposable
        val credentials = CredentialVault(context, 4).loadCredentials()
        // Stored push credentials decide the provider; when none are stored, whether Huawei
        // services are present on the device decides.
        val isHuaweiCredentials = if (credentials == null) {
            DisposableWrapper.hasHuaweiServices(context)
        } else {
            credentials.provider == PushProvider.HUAWEI
        }
        val registrationPreferences =
            context.applicationContext.getSharedPreferences("cyberix_push_registration", 0)
        // Push-registration preferences are cleared on every path, before the provider-specific
        // branch.
        registrationPreferences.edit().clear().apply()

        if (isHuaweiCredentials) {
            Logger.tree.notice("deleteHuaweiPushToken", *emptyArray<Any?>())
            // Huawei path: HuaweiTokenCallable reads the token on providerTwo; HuaweiLocalTokenDelete
            // deletes it on the device (or turns an already deleted one into the ALREADY_DELETED
            // sentinel), then HuaweiTokenDeleteFunction deletes it on the server, so resultObserver
            // gets the outcome on the main thread: HuaweiTokenDeleted on success, stepHandler on
            // failure. (The chain stood here as the shrinker inlined it: its observers and the
            // tagged step between deletion and observeOn exist under no name.)
            val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
            val tokenCallable = HuaweiTokenCallable(context, 1, appId)
            val deleteFunction = HuaweiTokenDeleteFunction(0, deleteRemotely)
            val stepHandler = StepActionHandler(deleteRemotely, handler, preferencesHolder)
            val resultObserver = ConsumerSingleObserver<Any>(HuaweiTokenDeleted(preferencesHolder, handler), stepHandler)
            Single.fromCallable(tokenCallable)
                .subscribeOn(ProviderHolder.providerTwo)
                .flatMap(HuaweiLocalTokenDelete(context, appId))
                .flatMap { token -> deleteFunction.apply(token) as SingleSource<Any> }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultObserver)
            // Only resultObserver joins the composite, so disposing pendingTasks disposes it; the
            // return skips the Firebase path.
            composite.add(resultObserver)
            this.localLogoutDone = true
            return
        }

        val log = Logger.tree
        log.notice("deleteFirebaseToken", *emptyArray<Any?>())
        // Firebase path: a token is deleted only when the firebase_token flag is set and the last
        // sent token is non-empty.
        val token = (preferencesHolder.preferences as SharedPreferences).getString("last_sent_firebase_token", "")
        if ((preferencesHolder.preferences as SharedPreferences).getBoolean("firebase_token", false) && !TextUtils.isEmpty(token)) {
            if (!deleteRemotely) {
                // Without remote deletion, the token and credentials are cleared locally and
                // logout is requested at once.
                preferencesHolder.setToken("")
                DisposableWrapper.setTokenUploaded(preferencesHolder, false, context)
                handler.requestLogout()
            } else {
                // With remote deletion, the delete call runs on providerTwo and reports on the
                // main thread to two FirebaseTokenDeleteCallback instances, kinds 0 and 1, that
                // both hold pendingTasks and the handler.
                val deletion = (CloudApiClient(IFirebase::class.java, null).service as IFirebase)
                    .deleteFirebaseToken(token)
                    .subscribeOn(ProviderHolder.providerTwo)
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerObserver(
                    FirebaseTokenDeleteCallback(wrapper, preferencesHolder, context, handler, 0),
                    FirebaseTokenDeleteCallback(wrapper, preferencesHolder, context, handler, 1),
                    Functions.EMPTY_ACTION
                )
                deletion.subscribe(observer)
                // Adding the observer to the composite lets pendingTasks dispose a deletion still
                // in flight.
                composite.add(observer)
            }
        } else {
            // Nothing to delete remotely: the same local clearing as the non-remote case, then
            // logout is requested.
            preferencesHolder.setToken("")
            DisposableWrapper.setTokenUploaded(preferencesHolder, false, context)
            log.notice("deleteFirebaseToken already deleted")
            handler.requestLogout()
        }
        // Set on every Firebase outcome, including while the remote deletion is still running.
        this.localLogoutDone = true
    }
}
