/*
 * Dispatches clicks on CreateHouseActivity by index: 0 opens the picker dialog, 1 submits a new
 * house, 2 closes the screen, and any other index asks to log out (the toolbar action button).
 */
package app.home2

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import app.camera.quality.ResultObserver
import app.ui.ext.showPickerDialog
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import io.reactivex.schedulers.Schedulers

class CreateHouseClickListener(
    val activity: CreateHouseActivity,
    val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.showPickerDialog(activity.supportFragmentManager)
            }

            1 -> {
                val userId = activity.houseViewModel.userId
                // The button shows loading before the request starts, and the result reaches
                // HouseCreatedCallback through ResultObserver, not through this listener.
                activity.binding?.let { (it.saveButton as CyberixButton).showLoading() }
                val viewModel = activity.houseViewModel
                // If binding is null, neither the loading state nor a title is set, and the title
                // goes to createHouse as null.
                val title = activity.binding?.let { it.editName.getText() }
                val timeZone = activity.timeZone
                val callback = CreateHouseCallback(activity)
                viewModel.apiClient.addHouse2(title, userId, timeZone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultObserver(4, viewModel, callback, false))
            }

            2 -> activity.finish()

            else -> activity.showLogoutDialog()
        }
    }
}
