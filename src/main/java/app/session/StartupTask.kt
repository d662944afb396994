/*
 * Runs one of three startup jobs chosen by kind: starting a session setup, syncing stored app
 * locales with the framework, or forgetting sessions and wiping stored house and user data. Setup
 * launches go to CoroutineLauncher, and their failures are logged rather than thrown, so the task
 * keeps going. Kind 1 sets AppDelegate.frameworkSyncChecked at the end on every API level, marking
 * that the check has been made.
 */
package app.session

import android.content.ComponentName
import android.content.Context
import android.os.Build
import app.database.DatabaseHelper
import app.database.UserDatabase
import collection.IndexedSetIterator
import coroutines.CoroutineLauncher
import delegate.AppDelegate
import delegate.AppDelegateImpl
import delegate.LocaleManagerCalls
import delegate.LocaleTags
import java.lang.ref.WeakReference
import locale.LocaleSet
import locale.PlatformLocaleSet
import logging.Logger3
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.house.HouseInfo
import schema.Tables
import storage.LocaleStorage

class StartupTask(
    val context: Context,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val app = context
                try {
                    // Mode 0 of SessionSetup is launched with no second argument; a throw while
                    // building or launching it is logged and swallowed.
                    val sessionShadow = SessionSetup(app, null, 0)
                    CoroutineLauncher.launch(sessionShadow)
                } catch (throwable: Throwable) {
                    Logger3.tag("SessionShadow")
                    Logger3.error(throwable, "session shadow migration failed")
                }
                return
            }

            1 -> {
                // Hands the stored app locales to the framework once, then enables the holder service
                val sdkInt = Build.VERSION.SDK_INT
                // The platform locale manager exists from API 33, so on older levels nothing is
                // synced, but the flag is still set.
                if (sdkInt >= 33) {
                    val localeHolder = this.context
                    val cm = ComponentName(localeHolder, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // State 1 is COMPONENT_ENABLED_STATE_ENABLED, so the sync runs only while the
                    // holder service has not yet been enabled.
                    if (localeHolder.packageManager.getComponentEnabledSetting(cm) != 1) {
                        val langs: LocaleSet
                        if (sdkInt >= 33) {
                            val delegates = IndexedSetIterator(AppDelegate.activeDelegates)
                            var localeManager: Any? = null
                            // Takes the locale service from the first delegate that is still alive
                            // and has a context set; cleared references and missing contexts are
                            // skipped.
                            while (delegates.hasNext()) {
                                val owner = delegates.next() as WeakReference<*>
                                val delegate = owner.get() as AppDelegate? ?: continue
                                val details = (delegate as AppDelegateImpl).appContext ?: continue
                                localeManager = details.getSystemService("locale")
                                break
                            }
                            langs = if (localeManager != null) {
                                val list = LocaleManagerCalls.getApplicationLocales(localeManager)
                                LocaleSet(PlatformLocaleSet(list))
                            } else {
                                LocaleSet.EMPTY
                            }
                        } else {
                            langs = AppDelegate.requestedLocales ?: LocaleSet.EMPTY
                        }
                        // Stored tags are pushed only when the framework reports no app locales,
                        // so a choice the system already holds is kept.
                        if (langs.impl.localeList.isEmpty()) {
                            val storedTags = LocaleStorage.readLocales(localeHolder)
                            val localeManager = localeHolder.getSystemService("locale")
                            if (localeManager != null) {
                                LocaleManagerCalls.setApplicationLocales(localeManager, LocaleTags.forLanguageTags(storedTags))
                            }
                        }
                        // Flag 1 is DONT_KILL_APP, so enabling the service does not restart the
                        // process.
                        localeHolder.packageManager.setComponentEnabledSetting(cm, 1, 1)
                    }
                }
                AppDelegate.frameworkSyncChecked = true
                return
            }

            else -> {
                val applicationSmartHome = this.context
                try {
                    // Mode 1 of SessionSetup is launched, and the database wipe below runs even if
                    // that launch fails.
                    val startupTask = SessionSetup(applicationSmartHome, null, 1)
                    CoroutineLauncher.launch(startupTask)
                } catch (throwable: Throwable) {
                    Logger3.tag("SessionStore")
                    Logger3.error(throwable, "forget sessions failed")
                }
                DatabaseHelper(
                    ApplicationSmartHome.instance,
                    "houseinfo.db",
                    null,
                    5,
                    0
                ).use { databaseHelper ->
                    UserDatabase().use { userDatabase ->
                        Logger3.debug("clearHouseInfoDb")
                        val db = databaseHelper.writableDatabase
                        // A null where clause deletes every row of the HouseInfo table in
                        // houseinfo.db; use closes both database objects afterwards, even on
                        // error.
                        db.delete(
                            "'${Tables.registry.tableFor(HouseInfo::class.java).tableName()}'",
                            null,
                            emptyArray()
                        )

                        userDatabase.clearUserInfo()
                    }
                }
            }
        }
    }
}
