/*
 * Checks, under Robolectric, that RunSuspendBlock with kind 1 runs a SharedPrefsMigration over a
 * preferences file, and with kind 0 runs its stored suspend block and returns its value. The
 * migration test runs twice on the same preferences, so the second run only sees what the first
 * one left behind.
 */
package app.auth3

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RunSuspendBlockTest {

    /**
     * ApplicationProvider needs the Robolectric runner declared above to supply a real Context.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun migratedKeysAreRemovedAndTheEmptiedFileDeleted() = runBlocking {
        val prefs = context.getSharedPreferences("legacy_auth", Context.MODE_PRIVATE)
        // commit() writes synchronously, so the XML file exists on disk before the migration runs.
        prefs.edit().putString("token", "t").putString("login", "l").putString("keep", "k").commit()
        // This is where SharedPreferences keeps the file for this name under the app data
        // directory. Its existence shows whether the migration deleted it.
        val file = File(context.dataDir, "shared_prefs/legacy_auth.xml")

        // The set is mutable because the migration is expected to empty it as it removes each
        // listed key.
        val keys = mutableSetOf("token", "login")
        // This run removes only "token" and "login", so "keep" survives and the file is not
        // deleted.
        RunSuspendBlock(1, SharedPrefsMigration(lazyOf(prefs), keys, context, "legacy_auth")).invoke()
        assertEquals(setOf("keep"), prefs.all.keys)
        assertTrue(keys.isEmpty())
        assertTrue(file.exists())

        // With a null key set, every key is removed, and the emptied file is deleted.
        RunSuspendBlock(1, SharedPrefsMigration(lazyOf(prefs), null, context, "legacy_auth")).invoke()
        assertTrue(prefs.all.isEmpty())
        assertFalse(file.exists())
    }

    @Test
    fun otherKindsRunTheStoredBlock() = runBlocking {
        assertEquals("sent", RunSuspendBlock(0, suspend { "sent" }).invoke())
    }
}
