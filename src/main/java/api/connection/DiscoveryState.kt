/*
 * Process-wide discovery memory: the last local URL, a USN with a flag saying whether it was ever
 * set, and a timestamp, all changed under the object's lock.
 */
package api.connection

object DiscoveryState {
    @Volatile var lastLocalUrl: String? = null
    var usn: String? = null
    var timestamp: Long = 0L
    var usnSet = false

    @JvmStatic @Synchronized fun reset() {
        lastLocalUrl = null
        usn = null
        timestamp = 0L
        usnSet = false
    }

    @JvmStatic @Synchronized fun updateLocalUrl(url: String?, clear: Boolean): Boolean {
        if (clear) lastLocalUrl = null
        // Reports a change only for a non-empty URL that differs. With last a, url b returns true
        // and stores b, and url a again returns false. clear nulls the URL and returns false.
        val changed = !clear && !url.isNullOrEmpty() && lastLocalUrl != url
        return changed.also { if (it) lastLocalUrl = url }
    }

    @JvmStatic @Synchronized fun updateUsn(value: String?) {
        usn = value
        // usnSet becomes true even for null, which tells an explicit null apart from never set.
        usnSet = true
    }
}
