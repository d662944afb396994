/*
 * Performs one of several independent startup jobs, picked by the integer kind given at
 * construction, so each job can be handed to an executor or thread as a Runnable. Kind 0 builds
 * the single download manager under double-checked locking and starts its background work. Kind 1
 * runs deferred application init, 2 starts a low-priority session-shadow thread, and 3 installs a
 * connectivity watcher once. Kind 4 wires the account repository and prunes accounts, and any
 * other value migrates credentials. The branches share state only through static holders such as
 * DownloadManager2.instance and VpnSnackbar.callback, which make kinds 0 and 3 do nothing on a
 * repeat run.
 */
package app.push

import account.auth.ExistingAccount
import account.auth.MigrationPlanner
import android.accounts.Account
import android.accounts.AccountManager
import app.accounts.AccountRepository
import api.connection.Channel
import dispatch.AppUtils
import app.dispatch4.EventBusHolder
import app.download.DownloadManager2
import app.download.DownloadNotificationSink
import app.download.DownloadNotifier
import app.download.DownloadTask
import app.download.SessionStore
import app.network2.SslSocketFactoryProvider
import timber.log.Timber
import app.session.CredentialVaultHolder
import app.session.ProviderAction
import app.session.SessionShadowTask
import app.session.SharedAccountsWatcher
import service.ForegroundCheck
import network.NetworkCheck
import app.ui.VpnSnackbar
import app.ui.VpnWatcher
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.net.UrlMasker

/** Runs one of the application's startup steps, chosen by [kind]. */
class DeferredInitStep(val app: ApplicationSmartHome, val kind: Int) : Runnable {

    /**
     * Only kind 4 and the default branch catch failures with runCatching, so an exception thrown
     * in kinds 0 to 3 leaves run and reaches whoever runs the task.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Set before the manager check, so it is replaced on every run of kind 0, even
                // when the manager already exists.
                PushHandlerHolder.handler = ProviderAction(app, 3)
                DownloadNotificationSink.getManager(app)
                val limit = ForegroundCheck()
                val notifier = DownloadNotifier(app)
                val lock = DownloadManager2.lock
                val queue = DownloadNotificationSink.getManager(app)
                val session = SessionStore(app)
                val factory = NetworkCheck(app)
                // Double-checked locking: the unlocked null test skips the lock once a manager
                // exists, and the second test inside synchronized lets only one of two concurrent
                // kind-0 runs build the manager.
                if (DownloadManager2.instance == null) {
                    synchronized(lock) {
                        if (DownloadManager2.instance == null) {
                            val manager = DownloadManager2(
                                app,
                                session,
                                queue,
                                notifier,
                                factory,
                                limit
                            )
                            // Assigned inside the lock, so the outer null test fails on every
                            // later run and nothing below repeats.
                            DownloadManager2.instance = manager
                            // The queue from getManager gets the same notifier instance that the
                            // manager was built with.
                            queue.connectionState = notifier
                            manager.subscribe(EventBusHolder(1))
                            val executor = manager.executor
                            // The manager's work is started only once.
                            if (manager.initialized.compareAndSet(false, true)) {
                                executor.execute(DownloadTask(manager, 0))
                                manager.resumeDeferred()
                                executor.execute(DownloadTask(manager, 1))
                            }
                            // Reached only by the run that created the manager, after its download
                            // work has been queued.
                            AppUtils.processBufferedPushes(app)
                        }
                    }
                }
            }
            1 -> {
                app.initAnalytics()
            }
            2 -> {
                // Runs on its own thread at priority 1, which is Thread.MIN_PRIORITY, rather than
                // on the caller's thread.
                val thread = Thread(SessionShadowTask(app, 0), "sh-session-shadow")
                thread.priority = 1
                thread.start()
            }
            3 -> {
                // The watcher is stored once, so any later sequential run of kind 3 finds it and
                // does nothing. It registers its default-network callback as it is built.
                if (VpnSnackbar.callback == null) {
                    val watcher = VpnWatcher(app)
                    VpnSnackbar.callback = watcher
                    // Called only after the default-network callback is registered.
                    watcher.updateNetworkState()
                }
            }
            4 -> {
                val applicationContext = app.applicationContext
                // The rollout flag (ProviderAction kind 1) switches the broker on; each brokered
                // token becomes the cloud session's access token (no refresh token goes with it),
                // and "" from SharedAccountsWatcher empties it once the account is gone.
                val accounts = AccountRepository(applicationContext, ProviderAction(app, 1)) { token ->
                    SslSocketFactoryProvider.deviceSettings.saveTokens(token, "", false)
                }
                // Published before the listener and the cleanup below, so UrlMasker holds the
                // repository even if both of those fail.
                UrlMasker.masker = accounts
                // Each AccountManager step has its own runCatching, so a failure to add the
                // listener is logged and does not stop the cleanup. A null handler and false for
                // updateImmediately mean the listener is not called straight away with the current
                // accounts.
                runCatching {
                    AccountManager.get(app.applicationContext)
                        .addOnAccountsUpdatedListener(SharedAccountsWatcher(accounts), null, false)
                }.exceptionOrNull()?.let {
                    Timber.e(it, "accounts listener not installed")
                }
                runCatching {
                    val manager = AccountManager.get(app.applicationContext)
                    val existing = ArrayList<ExistingAccount>()
                    // Collects every account of each type MigrationPlanner lists, tagged with its
                    // type. For example, two types holding 2 and 1 accounts give existing.size 3.
                    for (type in MigrationPlanner.trustedPackages as Set<String>) {
                        val accountsByType = manager.getAccountsByType(type)
                        val found = ArrayList<ExistingAccount>(accountsByType.size)
                        for (account in accountsByType) {
                            found.add(ExistingAccount(type, account.name))
                        }
                        existing.addAll(found)
                    }
                    val toRemove = MigrationPlanner.planMigration(existing).removals as List<ExistingAccount>
                    Timber.i("legacy accounts found=%d to remove=%d", existing.size, toRemove.size)
                    for (orphan in toRemove) {
                        // The boolean result is only logged. One runCatching covers the whole
                        // loop, so a throw here skips the remaining orphans.
                        val removed = manager.removeAccountExplicitly(Account(orphan.name, orphan.type))
                        Timber.i("orphan account %s removed=%s", orphan.type, removed)
                    }
                }.exceptionOrNull()?.let {
                    Timber.e(it, "orphan account cleanup failed")
                }
            }
            else -> {
                // Handles every kind other than 0 to 4, negatives included. Each credential gets
                // its own runCatching, so one failure is logged and the loop carries on. On
                // success, the value returned by migrate is logged.
                val vault = CredentialVaultHolder.get(app)
                for (credential in Channel.entries) {
                    runCatching { vault.migrate(credential) }
                        .onSuccess { Timber.i("credential migration %s: %s", credential, it) }
                        .onFailure { Timber.e(it, "credential migration %s failed", credential) }
                }
            }
        }
    }
}
