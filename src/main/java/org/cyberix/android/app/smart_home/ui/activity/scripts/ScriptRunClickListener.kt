/*
 * Run button of a script card in the scripts list: asks the server to run the bound script now
 * (POST houses/{houseId}/scripts/{scriptId}/run for the list's house). A card with no script bound
 * yet ignores the tap; the outcome is logged.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class ScriptRunClickListener(
    val holder: ScriptCardViewHolder,
    val adapter: ScriptListAdapter2,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val script = holder.script ?: return
        ApiServiceClient(3).runScript2(adapter.house.id, script.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Timber.d("Script %s run", script.id) },
                { error -> Timber.w(error as Throwable, "Run script %s failed", script.id) }
            )
    }
}
