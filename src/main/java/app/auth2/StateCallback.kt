/*
 * Routes one asynchronous result into a handler built on root, wrapped in runIfCurrentEpoch with
 * token. If root's epoch has moved past token, the result is dropped. Each type code sets both the
 * cast applied to value and the handler that is built.
 */
package app.auth2

import api.connection.LocalCenterFound
import api.connection.LocalCenterResolved
import api.connection.TargetResolved
import api.connection.TunnelWakeFailed
import api.connection.TokenStatus as HostContext
import app.auth2.TunnelEventDispatch as AnimatorEndListener
import app.auth2.TunnelErrorDispatch as ActionHandler
import api.connection.LocalCenterInfo
import api.connection.ResolvedSwitchTarget
import api.connection.SwitchTarget

// Passes the received value to the handler chosen by [type], run only while [token] is the current epoch.
class StateCallback(
    private val root: ContextSwitcher,
    private val token: Long,
    private val type: Int,
) : (Any?) -> Unit {

    /**
     * Every cast runs while the handler is built, before runIfCurrentEpoch is called. A value of
     * the wrong type therefore throws even when the epoch is stale. Only type 0 casts to a
     * nullable type; the other branches throw on null.
     */
    override fun invoke(value: Any?) {

        when (type) {

            0 -> root.runIfCurrentEpoch(
                token,
                SwitchEventAction(root, LocalCenterFound(value as SwitchTarget?))
            )

            1 -> root.runIfCurrentEpoch(
                token,
                AnimatorEndListener(root, value as HostContext, 1)
            )

            2 -> root.runIfCurrentEpoch(
                token,
                SwitchEventAction(root, TunnelWakeFailed(value as String))
            )

            // Types 3, 4 and 5 all take a Throwable and differ only in the last ActionHandler
            // argument: 1, 2 and 0.
            3 -> root.runIfCurrentEpoch(
                token,
                ActionHandler(root, value as Throwable, 1)
            )

            4 -> root.runIfCurrentEpoch(
                token,
                ActionHandler(root, value as Throwable, 2)
            )

            5 -> root.runIfCurrentEpoch(
                token,
                ActionHandler(root, value as Throwable, 0)
            )

            6 -> root.runIfCurrentEpoch(
                token,
                SwitchEventAction(root, LocalCenterResolved(value as LocalCenterInfo))
            )

            7 -> root.runIfCurrentEpoch(
                token,
                AnimatorEndListener(root, value as HostContext, 0)
            )

            else -> {
                // Any type outside 0 to 7, such as 8 or -1, lands here.
                root.runIfCurrentEpoch(
                    token,
                    SwitchEventAction(root, TargetResolved(value as ResolvedSwitchTarget))
                )

            }
        }
    }
}
