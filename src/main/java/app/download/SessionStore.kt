/*
 * Persists download session records as one JSON map in private SharedPreferences under
 * "sessions_v2", keyed by cell key. Each public operation takes the lock, loads the whole map,
 * changes it and writes it back with commit, so concurrent callers cannot overwrite one another's
 * updates. Construction first migrates the legacy "sessions" key and the auto_resume_ counters
 * from an older preferences file. purgeExpired drops old finished or tombstoned records, together
 * with any counter whose session is gone.
 */
package app.download

import android.content.Context
import app.archive.StoredDownloadSession as DownloadRecord
import app.camera.util2.CameraHelpers
import app.camera2.PlayerState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SessionStore(context: Context) {

    private val gson = Gson()
    /**
     * Invoked and cast to Long for every updatedAt stamp and age check.
     */
    private val clock: () -> Any? = { System.currentTimeMillis() }
    /**
     * Fixed at 24 hours, which is 86,400,000 ms.
     */
    private val ttlMillis: Long = DEFAULT_TTL_MS
    val prefs = context.applicationContext.getSharedPreferences("record_download_sessions", Context.MODE_PRIVATE)
    val lock = Any()

    init {
        // Move sessions stored under the legacy key to the current key.
        synchronized(lock) {
            val raw = prefs.getString("sessions", null)
            if (raw != null) {
                val legacy = parseLegacySessions(raw)
                val editor = prefs.edit().remove("sessions")
                // Legacy data is copied only if the current key is absent, so existing sessions
                // are never overwritten. The legacy key is removed either way, even when parsing
                // yielded nothing.
                if (legacy.isNotEmpty() && !prefs.contains("sessions_v2")) {
                    editor.putString("sessions_v2", gson.toJson(legacy))
                }
                // commit writes synchronously, so the migration is on disk before any method loads
                // sessions.
                editor.commit()
                Timber.i("session store legacy key dropped, migrated=%d", legacy.size)
            }
        }

        // Carry auto-resume counters over from the old preferences file, then delete it.
        val legacyName = "download_retry_state"
        val legacyPrefs = context.applicationContext.getSharedPreferences(legacyName, Context.MODE_PRIVATE)
        val entries = legacyPrefs.all.filterKeys { it.startsWith("auto_resume_") }
        if (entries.isNotEmpty()) {
            val editor = prefs.edit()
            entries.forEach { (k, v) ->
                val value = v as? Int ?: return@forEach
                // A counter already in the current store wins over the legacy one, and non-Int
                // values were skipped above.
                if (!prefs.contains(k)) {
                    editor.putInt(k, value)
                }
            }
            editor.commit()
            legacyPrefs.edit().clear().commit()
            Timber.i("session store auto-resume migrated=%d", entries.size)
        }
        context.applicationContext.deleteSharedPreferences(legacyName)
    }

    // Sessions are keyed by camera id followed by the two cell parts.
    fun findSession(key: Long, subKey: Long, cameraId: String): DownloadRecord? = synchronized(lock) {
        val sessions = loadSessions()
        // Example: cameraId "cam1", key 3 and subKey 7 look up "cam1_3_7", so a hit needs the
        // record to have been saved under that cellKey.
        sessions["${cameraId}_${key}_$subKey"]
    }

    fun getSessions(): List<DownloadRecord> = synchronized(lock) { loadSessions().values.toList() }

    fun hasActiveSessions(): Boolean = synchronized(lock) {
        // Tombstoned records never count as active, whatever their state.
        loadSessions().values.any { !it.tombstone && CameraHelpers.isInProgress(it.state) }
    }

    fun saveSession(session: DownloadRecord) {
        synchronized(lock) {
            val sessions = loadSessions()
            // Replaces any record with the same cellKey and overrides the caller's updatedAt with
            // the clock.
            sessions[session.cellKey] = session.copy(updatedAt = clock.invoke() as Long)
            writeSessions(sessions)
        }
    }

    fun finishSession(session: DownloadRecord, finalState: PlayerState) {
        // saveSession stamps updatedAt again, so the stored time is the later clock reading.
        saveSession(session.copy(state = finalState, updatedAt = clock.invoke() as Long))
    }

    // The names DownloadManager2 and RetryTask call the same operations by.
    fun find(key: Long, subKey: Long, cameraId: String): DownloadRecord? = findSession(key, subKey, cameraId)

    fun getAll(): List<DownloadRecord> = getSessions()

    fun save(session: DownloadRecord) = saveSession(session)

    fun updateState(session: DownloadRecord, state: PlayerState) = finishSession(session, state)

    fun sessionsByKey(): Map<String, DownloadRecord> = loadSessions()

    fun purgeExpired() {
        synchronized(lock) {
            val now = clock.invoke() as Long
            val sessions = loadSessions()
            val iter = sessions.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                val session = entry.value
                val age = now - session.updatedAt
                // Example: with the 24 h limit, a finished record updated 25 h ago is removed,
                // while a non-tombstoned in-progress record stays however old it is.
                val expired = age > ttlMillis && (session.tombstone || !CameraHelpers.isInProgress(session.state))
                if (expired) {
                    iter.remove()
                    Timber.i("session store purge expired key=%s", session.cellKey)
                }
            }
            writeSessions(sessions)
            // Counters are named auto_resume_ plus a cell key, so "auto_resume_cam1_3_7" survives
            // only while "cam1_3_7" is still stored.
            purgeOrphanCounters(sessions.keys.toSet())
        }
    }

    private fun purgeOrphanCounters(validKeys: Set<String>) {
        val orphans = prefs.all.keys
            .filter { it.startsWith("auto_resume_") }
            .filter { !validKeys.contains(it.removePrefix("auto_resume_")) }
        if (orphans.isEmpty()) return
        val editor = prefs.edit()
        orphans.forEach { editor.remove(it) }
        // apply writes asynchronously, unlike the commit used for the session map.
        editor.apply()
        Timber.i("session store purge orphan auto-resume counters=%d", orphans.size)
    }

    fun loadSessions(): MutableMap<String, DownloadRecord> {
        // A missing key means no sessions. Unreadable JSON is logged and treated as empty, so the
        // next write replaces it.
        val raw = prefs.getString("sessions_v2", null) ?: return mutableMapOf()
        return try {
            val type = object : TypeToken<MutableMap<String, DownloadRecord>>() {}.type
            gson.fromJson<MutableMap<String, DownloadRecord>>(raw, type) ?: mutableMapOf()
        } catch (e: Exception) {
            Timber.e(e, "session store read failed")
            mutableMapOf()
        }
    }

    private fun parseLegacySessions(raw: String): Map<String, DownloadRecord> {
        return try {
            val type = object : TypeToken<Map<String, JsonObject>>() {}.type
            val root = gson.fromJson<Map<String, JsonObject>>(raw, type) ?: emptyMap()
            // Entries without a cameraId field are discarded during migration.
            root.filterValues { it.has("cameraId") }
                .mapValues { gson.fromJson(it.value, DownloadRecord::class.java) }
        } catch (e: Exception) {
            Timber.e(e, "session store legacy read failed")
            emptyMap()
        }
    }

    fun writeSessions(sessions: Map<String, DownloadRecord>) {
        val ok = prefs.edit().putString("sessions_v2", gson.toJson(sessions)).commit()
        // A failed commit is only logged, and callers are not told.
        if (!ok) {
            Timber.w("session store write failed, sessions=%d", sessions.size)
        }
    }

    private companion object {
        val DEFAULT_TTL_MS = TimeUnit.HOURS.toMillis(24L)
        const val VERSION = 0
    }
}
