/*
 * Takes a URL with its local and HTTPS flags and runs LocalUrlAction for them, but only while
 * token is still root's current epoch.
 */
package app.auth2

import api.connection.Effect

class UrlChangeHandler(
    private val root: ContextSwitcher,
    private val token: Long,
    private val decision: Effect
) : ((String, Boolean, Boolean) -> Unit) {

    override fun invoke(
        url: String,
        isLocal: Boolean,
        useHttps: Boolean
    ) {

        root.runIfCurrentEpoch(
            token,
            LocalUrlAction(isLocal, root, decision, url, useHttps)
        )
    }
}
