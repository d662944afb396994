/*
 * Provides index-tagged instances that wire up session objects: a login flow state, a cached
 * repository and sync store built on CredentialVault, fragment view-model bindings and migration
 * telemetry reporting. The repository and sync store caches live in the companion, so every
 * instance shares them, and the sync store always takes its repository from PROVIDER_4.
 * isReadyForStart builds both through those caches before running the start-condition check.
 */
package app.session

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.account.callbacks.GateInfoViewModel
import api.connection.Channel
import app.auth.password.StateProvider
import app.auth3.AuthFlows
import app.home2.HomeViewModel
import app.home2.LoggedInViewModel
import app.home2.ViewModelFactory
import app.lambda.DispatchLambda
import app.logging.Logger3
import app.media.CredentialCipher
import app.migration.MigrationTelemetry
import app.storage.ArchiveSelector
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmetrica.analytics.AppMetrica

import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class AppDependencies(private val index: Int) : StateProvider {
    /**
     * Each call returns a freshly built login flow from StoryEvent(1) and true, for every index.
     */
    override fun getState(): app.auth3.LoginFlow {
        return when (index) {
            3 -> {
                AuthFlows.newLoginFlow(StoryEvent(1), true)
            }
            else -> {
                AuthFlows.newLoginFlow(StoryEvent(1), true)
            }
        }
    }

    /**
     * Evaluates all channels through a BranchTask check run by the sync store's
     * runSynchronized, which also receives the store and repository; the result is treated as a
     * Boolean.
     */
    fun isReadyForStart(activity: StartAppActivity): Boolean {
        val vault = getSyncStore(activity)
        val ref = getRepository(activity)
        val conditions = Channel.entries
        return vault.runSynchronized(BranchTask(conditions, vault, ref, DispatchLambda(5), 0)) as Boolean
    }

    /**
     * Created on first call and reused afterwards; the companion cache is shared by all instances
     * and the field is volatile.
     */
    fun getRepository(context: Context): ArchiveSelector {
        return synchronized(lock) {
            repositoryCache ?: ArchiveSelector(CredentialVault(context, 2), 2, CredentialCipher()).also {
                repositoryCache = it
            }
        }
    }

    /**
     * The store combines CredentialVault variants 0 and 1 with PROVIDER_4's repository, so it
     * shares the one repository cache with getRepository callers.
     */
    fun getSyncStore(context: Context): CredentialVaultHolder {
        return synchronized(lock) {
            syncStoreCache ?: CredentialVaultHolder(
                CredentialVault(context, 0),
                PROVIDER_4.getRepository(context),
                CredentialVault(context, 1)
            ).also {
                syncStoreCache = it
            }
        }
    }

    /**
     * Gets the activity-scoped GateInfoViewModel, so fragments of one activity share it; the
     * observer is bound to the fragment's view lifecycle and stops when the view is destroyed.
     * onSuccess and onError are wrapped in ResultCallback and driven by loadingSubject.
     */
    fun bindViewModelWithCallbacks(fragment: Fragment, onSuccess: () -> Unit, onError: () -> Unit) {
        val sPFactory = ViewModelProvider(fragment.requireActivity())
        val viewModel = sPFactory[GateInfoViewModel::class.java]
        lastViewModel = viewModel
        viewModel.loadingSubject.observe(fragment.viewLifecycleOwner, ObserverAdapter(ResultCallback(0, onSuccess, onError), 0))
    }

    /**
     * Uses the same activity scoping as the method above but watches errorSubject and wraps action
     * in BooleanCallback.
     */
    fun bindViewModelWithCallback(fragment: Fragment, action: () -> Unit) {
        val sPFactory = ViewModelProvider(fragment.requireActivity())
        val viewModel = sPFactory[GateInfoViewModel::class.java]
        lastViewModel = viewModel
        viewModel.errorSubject.observe(fragment.viewLifecycleOwner, ObserverAdapter(BooleanCallback(0, action), 0))
    }

    /**
     * Resets home state: fragment-scoped HomeViewModel and HomeDevicesViewModel come from
     * factories around their getInstance values and are cleared, then the activity-scoped
     * LoggedInViewModel drops its subscription and cached state.
     */
    fun initViewModels(fragment: Fragment) {
        val sPFactory = ViewModelProvider(fragment.viewModelStore, ViewModelFactory(HomeViewModel.getInstance()), fragment.defaultViewModelCreationExtras)
        sPFactory[HomeViewModel::class.java].clearAll()
        val dFactory = ViewModelProvider(fragment.viewModelStore, ViewModelFactory(HomeDevicesViewModel.getInstance()), fragment.defaultViewModelCreationExtras)
        dFactory[HomeDevicesViewModel::class.java].clear()
        val hFactory = ViewModelProvider(fragment.requireActivity())
        val viewModel = hFactory[LoggedInViewModel::class.java]
        viewModel.disposeSubscription()
        viewModel.stateData = null
    }

    /**
     * Sends one set of migration properties to three sinks: an AppMetrica event, Crashlytics
     * custom keys prefixed with session_migration_, and a log line. A null errorCategory is
     * reported as none, and importer_version is always 1.
     */
    fun reportSessionMigration(telemetry: MigrationTelemetry) {
        val props = mapOf(
            Pair("importer_version", 1.toString()),
            Pair("outcome", telemetry.outcome.name),
            Pair("error_category", telemetry.errorCategory ?: "none"),
            Pair("sessions_completed", telemetry.sessionsCompleted.toString()),
            Pair("sessions_failed", telemetry.sessionsFailed.toString()),
            Pair("sessions_skipped", telemetry.sessionsSkipped.toString()),
            Pair("sessions_completed_empty", telemetry.sessionsCompletedEmptyOnNonEmptyLegacy.toString()),
            Pair("houses_imported", telemetry.housesImported.toString()),
            Pair("shadow_compare", telemetry.shadowCompare.name),
            Pair("shadow_content_compare", telemetry.shadowContentCompare.name),
            Pair("duration_ms", telemetry.durationMs.toString()),
            Pair("skipped_version", telemetry.skippedVersion.toString()),
            Pair("pending_wipe_handled", telemetry.pendingWipeHandled.toString())
        )
        AppMetrica.reportEvent("session_migration_shadow", props)
        val crashlytics = FirebaseCrashlytics.getInstance()
        for (entry in props.entries) {
            crashlytics.setCustomKey("session_migration_" + entry.key, entry.value)
        }
        Logger3.Logger2.tag("SessionShadow")
        Logger3.Logger2.info("session shadow migration: %s", props)
    }

    /** The gate info view model that the bind methods last handed out, as the auth screens read it. */
    val gateControllerInfoManager: GateInfoViewModel? get() = lastViewModel

    /** The login flow of this provider (see getState). */
    val loginRepository: app.auth3.LoginFlow get() = getState()

    /** The auth settings: server URLs, active backend and tokens. */
    val authSessionPreferences: app.push.ServerPreferences get() = app.network2.SslSocketFactoryProvider.deviceSettings

    /** The provider itself binds the auth screens to the gate info loads. */
    val pinActionScheduler: AppDependencies get() = this

    companion object {
        val PROVIDER_0 = AppDependencies(0)
        val PROVIDER_1 = AppDependencies(1)
        val PROVIDER_2 = AppDependencies(2)
        val PROVIDER_3 = AppDependencies(3)
        val PROVIDER_4 = AppDependencies(4)
        val PROVIDER_5 = AppDependencies(5)
        val PROVIDER_6 = AppDependencies(6)
        val PROVIDER_7 = AppDependencies(7)

        /**
         * The local-center login flow that the wizard's local center sign-in steps build their
         * LoginViewModel from (viewmodel.ViewModelFactory kind 2), as the login screen does.
         */
        val LOGIN_PROVIDER: app.auth3.LoginFlow get() = PROVIDER_3.loginRepository

        /** The dependencies SSDP discovery is installed with (resetInstance). */
        val DEFAULT = PROVIDER_0

        val lock = Any()

        /**
         * Set by both bind methods to the view model they last observed.
         */
        var lastViewModel: GateInfoViewModel? = null

        @Volatile
        var repositoryCache: ArchiveSelector? = null

        @Volatile
        var syncStoreCache: CredentialVaultHolder? = null
    }
}
