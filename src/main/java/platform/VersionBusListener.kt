/*
 * A listener on the version bus that hands each pair of version strings to the screen's listener.
 */
package platform

import app.auth.password.StringPairListener

class VersionBusListener(private val listener: StringPairListener) {
    fun onVersions(first: String, second: String) {
        listener.onPair(first, second)
    }
}
