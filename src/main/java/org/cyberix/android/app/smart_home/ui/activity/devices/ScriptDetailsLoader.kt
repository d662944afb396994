/*
 * Loads the details of one script of the merged list that DeviceLoadSubscriber publishes: the
 * position comes in, the script at that position is requested from the house's scripts, and the
 * loaded script comes back marked as loaded, paired with its position. A failed request gives the
 * placeholder already in the list, so one failure does not end the other loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.util.Pair
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.iotapi.entity.script.Script

class ScriptDetailsLoader(
    private val viewModel: ScriptViewModel,
    private val houseId: String,
    private val scripts: List<Script>,
) : Function<Int, Observable<Pair<Int, Script>>> {

    override fun apply(position: Int): Observable<Pair<Int, Script>> {
        val request = viewModel.apiClient().getScript2(houseId, scripts[position].id) as Observable<*>
        return request
            .subscribeOn(Schedulers.io())
            .map { loaded ->
                val script = loaded as Script
                script.setDetailsLoaded(true)
                Pair.create(position, script)
            }
            .onErrorReturn { Pair.create(position, scripts[position]) }
    }
}
