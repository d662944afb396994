/*
 * Persists a map of resolved entries as one JSON string under a single shared-preferences key and
 * reads it back, skipping entries that fail conversion. getEntries wraps readEntries and wipes the
 * stored string when reading throws, so a corrupt blob is reported once and then replaced by an
 * empty cache. readEntries itself does not catch, so its callers see parse failures.
 */
package app.targetcache

import android.content.Context
import com.google.gson.Gson
import logging.Logger3

/** Keeps resolved entries as JSON in shared preferences; unreadable data is dropped. */
class ResolvedTargetCache(context: Context) : TargetStore {
    @JvmField val appContext: Context = context.applicationContext
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getSharedPreferences("resolved_targets", Context.MODE_PRIVATE)
    }
    private val gson = Gson()

    /**
     * Any RuntimeException from reading, such as a Gson syntax error, removes the stored key, so
     * the next call returns an empty map instead of failing again.
     */
    override fun getEntries(): Map<String, ResolvedEntry> = try {
        readEntries()
    } catch (e: RuntimeException) {
        Logger3.instance.warn(e, "corrupt resolved-target cache, dropping")
        prefs.edit().remove(KEY_ENTRIES).apply()
        emptyMap()
    }

    fun readEntries(): Map<String, ResolvedEntry> {
        val raw = prefs.getString(KEY_ENTRIES, null) ?: return emptyMap()
        val parsed = gson.fromJson<Map<String, StoredEntry?>>(raw, ENTRIES_TYPE) ?: emptyMap()
        val kept = parsed.mapNotNull { (key, stored) ->
            stored?.toEntryOrNull()?.let { key to it }
        }.toMap()
        // Five parsed entries, one of them null or unconvertible, leave four kept and log a count
        // of 1.
        if (kept.size != parsed.size) {
            Logger3.instance.warn("resolved-target cache: dropped %d unreadable entries", parsed.size - kept.size)
        }
        return kept
    }

    /**
     * Replaces the whole stored map in one write; creds are not part of StoredEntry.
     */
    override fun putEntries(entries: HashMap<String, ResolvedEntry>) {
        val stored = entries.mapValues { (_, entry) ->
            val center = entry.localCenter
            val storedCenter = StoredCenter(center.nodeId, center.controllerId, center.houseId, center.remoteUrl, center.snapshot)
            StoredEntry(storedCenter, entry.localUrl, entry.usn, entry.atMs)
        }
        prefs.edit().putString(KEY_ENTRIES, gson.toJson(stored)).apply()
    }

    private companion object {
        const val KEY_ENTRIES = "entries"
        private val ENTRIES_TYPE = TargetMapType().type
    }
}
