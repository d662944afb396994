/*
 * When the URL is local, subscribes to a task built from the cloud client, the switch target and
 * the cleaned URL. It then dispatches StartScan whether or not the URL is local.
 */
package app.auth2

import io.reactivex.schedulers.Schedulers
import actions.TargetAction
import errors.ErrorHandler
import api.connection.Effect
import api.connection.SsdpFound as StartScan
import api.connection.StartDiscovery as SwitchEffect

class LocalUrlAction(
    private val isLocal: Boolean,
    private val root: ContextSwitcher,
    private val decision: Effect,
    private val clean: String,
    private val useHttps: Boolean
) : (() -> Unit) {

    override fun invoke() {

        if (isLocal) {
            val client = root.cloudClient
            // The cast runs only on the local path; a non-SwitchEffect decision throws there
            // before StartScan is dispatched.
            val target = (decision as SwitchEffect).target
            val task = com.google.firebase.messaging.m_2(client, target, clean)
            val completable = jf.g_2(task).d(Schedulers.io())
            val onComplete = TargetAction(clean, 10, target)
            val onError = IndexedConsumer(5, ErrorHandler(20))
            completable.b(hf.e_2(onError, onComplete))
        }

        // Runs on both paths, with the original flags.
        root.dispatch(StartScan(clean, isLocal, useHttps))
    }
}
