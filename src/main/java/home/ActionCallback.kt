/*
 * Success end of a home screen Rx chain: an accepted house share reloads the house list, so the
 * shared house shows.
 */
package home

import app.home2.HomeViewModel
import io.reactivex.functions.Consumer

class ActionCallback(val viewModel: HomeViewModel, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        viewModel.loadHouseInfo()
    }
}
