/*
 * The reply to switching a script on from the scripts list. On success the enabled copy replaces
 * the script with the same id in the loaded list (rules for a hub script, scripts otherwise), the
 * local cache and the cached summaries agree with it, and the list is published again; a script
 * missing from the list, a refusal or a failed request runs the screen's failure action instead.
 */
package actions

import io.reactivex.observers.DisposableObserver
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.iotapi.entity.script.Script
import retrofit2.Response
import timber.log.Timber

class ScriptEnableObserver(
    private val viewModel: ScriptViewModel,
    private val onFailure: Runnable,
    private val enabled: Script,
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (!response.isSuccessful) {
            Timber.e("enableScript error: %s", response.code())
            onFailure.run()
            return
        }
        val isHubScript = enabled.isHubScript()
        // The list is copied so the view model's published list is not edited in place.
        @Suppress("UNCHECKED_CAST")
        val merged = ArrayList((if (isHubScript) viewModel.getRules() else viewModel.getScripts()) as List<Script>)
        val index = merged.indexOfFirst { it.id == enabled.id }
        if (index < 0) {
            Timber.w("enableScript: script %s not found in cached list", enabled.id)
            onFailure.run()
            return
        }
        merged[index] = enabled
        if (isHubScript) {
            viewModel.rulesState.setLoadedValue(merged)
        } else {
            viewModel.localScripts[enabled.id] = enabled
            viewModel.cachedScripts?.firstOrNull { it.id == enabled.id }?.enabled = true
            viewModel.publishMergedScripts(merged)
        }
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "enableScript failed")
        onFailure.run()
    }

    override fun onComplete() {
        Timber.i("enableScript onCompleted")
    }
}
