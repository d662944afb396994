/*
 * The cloud creation of a house from HouseEditingActivity (no house id yet): HouseClickListener
 * hands it to the addHouse request (ResultObserver case 4, which records the house and makes it
 * current first). A created house closes the screen with RESULT_OK after the house list is
 * reloaded; a failure stops the submit button's progress and says the house was not created, as
 * the create-house screen does.
 */
package app.house2

import android.app.Activity
import android.widget.Toast
import app.home2.HouseCallback
import app.ui.binding.InputFormBinding
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.House

class HouseAddedCallback(private val activity: HouseEditingActivity) : HouseCallback {

    override fun onFinished() {
        (activity.controller.binding as InputFormBinding).submitButton.hideLoading()
        Toast.makeText(activity, R.string.error_creating_home, Toast.LENGTH_SHORT).show()
    }

    override fun onHouseSelected(house: House) {
        activity.getHouseViewModel().loadHouseInfoCloud()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
