/*
 * Receives a Resource from a LiveData observer and, when its data is a non-null TariffsResponse,
 * replaces the fragment adapter's items with the tariff list and tells the adapter that the range
 * from 0 to the list size changed; index 0 and every other index run the same steps.
 */
package app.dispatch6

import logging.Logger3
import org.cyberix.android.iotapi.entity.tariff.TariffsResponse
import app.resource.Resource

class TariffsLoadObserver(val fragment: TariffsFragment, val index: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Any value other than a Resource throws ClassCastException here.
        val result = p1 as Resource<*>
        when (index) {
            0 -> {
                Logger3.debug(result.data.toString())
                val tariffs = result.data as TariffsResponse?
                if (tariffs != null) {
                    val adapter = fragment.adapter
                    val list = tariffs.tariffs
                    adapter.items = list
                    adapter.notifyItemRangeChanged(0, list.size)
                }
            }
            else -> {
                Logger3.debug(result.data.toString())
                val tariffs = result.data as TariffsResponse?
                if (tariffs != null) {
                    val adapter = fragment.adapter
                    val list = tariffs.tariffs
                    adapter.items = list
                    adapter.notifyItemRangeChanged(0, list.size)
                }
            }
        }
    }
}
