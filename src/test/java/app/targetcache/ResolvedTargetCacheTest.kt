/*
 * Checks that ResolvedTargetCache stores its entry map as JSON under "entries" in the
 * "resolved_targets" preferences, so a new instance reads back an equal map. An entry without
 * "atMs" is skipped while the others still load. An unparseable value yields an empty map and is
 * removed from the preferences.
 */
package app.targetcache

import android.app.Application
import android.content.Context
import api.connection.LocalCenterInfo
import api.connection.NetworkState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResolvedTargetCacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val center = LocalCenterInfo("node-1", "ctrl-1", "house-1", "https://remote.test", NetworkState.ONLINE)

    @Test
    fun entriesSurviveANewCacheInstanceWithoutCredentials() {
        // The fourth argument is null, so map equality also shows that a null field survives the
        // round trip.
        val entry = ResolvedEntry(center, "http://127.0.0.1:8080", "usn-1", null, 1234L)
        ResolvedTargetCache(context).putEntries(hashMapOf("house-1" to entry))

        val read = ResolvedTargetCache(context).getEntries()

        assertEquals(mapOf("house-1" to entry), read)
    }

    @Test
    fun unreadableEntriesAreSkippedAndACorruptBlobIsDropped() {
        val prefs = context.getSharedPreferences("resolved_targets", Context.MODE_PRIVATE)
        // "ok" has a center and "atMs", while "noTime" has the same center but no "atMs".
        prefs.edit().putString(
            "entries",
            """{"ok":{"center":{"nodeId":"n","controllerId":"c","houseId":"h","remoteUrl":"r","snapshot":"OFFLINE"},"atMs":5},""" +
                """"noTime":{"center":{"nodeId":"n","controllerId":"c","houseId":"h","remoteUrl":"r","snapshot":"OFFLINE"}}}""",
        ).commit()
        assertEquals(setOf("ok"), ResolvedTargetCache(context).getEntries().keys)

        // A truncated, unparseable value replaces the stored map.
        prefs.edit().putString("entries", "{not json").commit()
        assertTrue(ResolvedTargetCache(context).getEntries().isEmpty())
        // The corrupt value is removed from the preferences, not left in place.
        assertFalse(prefs.contains("entries"))
    }
}
