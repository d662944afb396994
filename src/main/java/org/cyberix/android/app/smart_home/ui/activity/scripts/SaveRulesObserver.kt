/*
 * Observes the merged rule requests of ScriptViewModel.callEditConditions: on completion the
 * script becomes the new baseline and is posted as saved; a failure goes to scriptChanges.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import io.reactivex.observers.DisposableCompletableObserver
import timber.log.Timber

class SaveRulesObserver(private val owner: ScriptViewModel) : DisposableCompletableObserver() {

    override fun onComplete() {
        owner.snapshotScript(owner.script)
        owner.scriptModified = false
        owner.scriptChanges.setIdleWithValue(owner.script)
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "callEditConditions error")
        owner.scriptChanges.setError(e)
    }
}
