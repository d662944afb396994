/*
 * Process-wide set of strings that any thread can add to, clear or copy, with snapshots keeping
 * insertion order.
 */
package api.connection

import java.util.Collections
import java.util.LinkedHashSet

internal object StringSetRegistry {
    private val entries: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    @JvmStatic
    fun add(value: String?) {
        // Null and empty strings are dropped, and the set ignores repeats.
        if (!value.isNullOrEmpty()) {
            entries.add(value)
        }
    }

    @JvmStatic
    fun clear() {
        entries.clear()
    }

    // Copy while holding the set's monitor so iteration is safe.
    @JvmStatic
    fun snapshot(): LinkedHashSet<String> = synchronized(entries) { LinkedHashSet(entries) }
}
