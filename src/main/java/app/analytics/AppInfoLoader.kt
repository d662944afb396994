/*
 * Produces cache values keyed by app id for a bounded finder. An empty id, or an app with no
 * cached config entries, yields null. Otherwise the cached config is applied through the helper.
 * The helper's cache store is then copied under its lock, and the entry for the id is returned, so
 * the value comes from the helper's cache and is not built here.
 */
package app.analytics

import android.text.TextUtils
import app.cache.StaggeredSpanFinder
import app.guards.Guards
import app.store.LinkedStore
import com.google.android.gms.internal.measurement.AppConfig
import java.util.LinkedHashMap

class AppInfoLoader(@JvmField val helper: ClimateRangeFragment) : StaggeredSpanFinder(20) {

    override fun createValue(`object`: Any): Any? {
        val appId: String = `object` as String
        Guards.notNull(appId)
        val helper: ClimateRangeFragment = this.helper
        helper.checkReady()
        Guards.notNull(appId)
        // An empty id returns null without touching any config.
        if (!TextUtils.isEmpty(appId)) {
            val config: AppConfig? = helper.cachedConfigs[appId] as AppConfig?
            if (config != null && config.entryCount() != 0) {
                if (helper.cachedConfigs.containsKey(appId) && helper.cachedConfigs[appId] != null) helper.applyConfig(
                    appId,
                    helper.cachedConfigs[appId] as AppConfig?
                ) else helper.fetchConfig(appId)
                val appMeasurement: StaggeredSpanFinder = helper.cache
                // snapshot of the cache's entries, copied under its lock
                val hashMap: MutableMap<Any?, Any?> = LinkedHashMap()
                // The store is read only while its lock is held, and the lookup then runs on the
                // copy.
                synchronized(appMeasurement.lock) {
                    for ((key, value) in (appMeasurement.store as LinkedStore).map.entries) {
                        hashMap[key] = value
                    }
                }
                return hashMap[appId]
            }
            return null
        }
        return null
    }

}
