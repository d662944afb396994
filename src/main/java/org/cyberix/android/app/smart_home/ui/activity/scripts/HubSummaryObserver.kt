/*
 * Ends the local script hubs request of ScriptViewModel.loadLocalScriptHubs: the received summary
 * becomes the view model's hubSummary, which getHubList reads. A failure is only logged.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.rx.observers.AbstractDisposableObserver
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import timber.log.Timber

class HubSummaryObserver(private val owner: ScriptViewModel) : AbstractDisposableObserver() {

    override fun onNext(t: Any) {
        owner.hubSummary = t as LocalScriptHubSummary
    }

    override fun onError(e: Throwable) {
        Timber.w(e, "Local script hubs not available")
    }

    override fun onComplete() {}
}
