/*
 * The version bus listeners registered for each screen listener, so a screen can unregister the
 * one it registered.
 */
package platform

import app.auth.password.StringPairListener

object VersionListeners {
    val listeners = HashMap<StringPairListener, VersionBusListener>()
}
