/*
 * The house-mode list's pick (the mode-select role the shared dispatcher played with code 12): the
 * picked mode's id becomes the value of the house-mode variable, which is sent to the server, the
 * list marks the pick at once without waiting for the reply, and the parent sheet closes.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.fragment.app.DialogFragment
import app.home2.HomeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.net.HouseApi
import timber.log.Timber

class HouseModeSelectAction(val sheet: HouseModeBottomSheet) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val enumValue = p1 as EnumValue
        val viewModel = HomeViewModel.getInstance()
        // The mode's id becomes the variable's value before the update request is built from that
        // same object.
        val variable = viewModel.getHouse().houseModeVariable
        variable.value = enumValue.id
        HouseApi().setHouseMode(viewModel.getCurrentHouseId(), variable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> { Timber.i("house mode set %s", enumValue.id) }, Consumer<Throwable> { Timber.e(it, "setHouseMode") })
        // The whole adapter is refreshed so that both the old and the new selection redraw.
        sheet.modesAdapter.selectedId = enumValue.id
        sheet.modesAdapter.notifyDataSetChanged()
        (sheet.parentFragment as? DialogFragment)?.dismiss()
        return Unit
    }
}
