/*
 * Renames a house and changes its time zone. The form (title input, time zone item, save button)
 * is held by a DeviceSetupHelper whose contextSupplier is the InputFormBinding and whose popupLazy
 * is this activity, as HouseClickListener reads them: kind 0 on the save button validates and
 * sends the rename, kind 1 on the time zone item opens the picker. The house comes from
 * HomeViewModel.houseState through HouseEditingObserver. An empty house_id extra means a new
 * house, which HouseClickListener adds instead of renaming.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.handler.adapter.DeviceSetupHelper
import app.helpers.AppHelper
import app.house2.HouseClickListener
import app.ui.binding.InputFormBinding
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import org.cyberix.android.iotapi.net.HouseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class HouseEditingActivity : SmartHomeBaseActivity(), ScreenActions {

    /** Replaced by the loaded house; HouseClickListener writes the new title and zone into it. */
    @JvmField
    var house: House = House()

    /** From the house_id extra; empty for a new house. */
    @JvmField
    var houseId: String = ""

    /** The time zone sent with the rename or the new house. */
    @JvmField
    var timezone: String? = null

    /** The zone id picked last (continent/city), kept apart from the loaded one. */
    @JvmField
    var selectedTimeZone: String? = null

    /** The confirmation before a time zone change; kept so repeated clicks don't stack dialogs. */
    @JvmField
    var timezoneDialog: TwoButtonDialog? = null

    /** The form controller: contextSupplier is the InputFormBinding, popupLazy this activity. */
    @JvmField
    val controller = DeviceSetupHelper()

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg_surface, R.color.bg_surface)

    override fun provideBindingView(): View {
        val root = layoutInflater.inflate(R.layout.activity_house_editing, null) as LinearLayout
        val binding = InputFormBinding(
            root,
            root.findViewById<CyberixEditTextInput>(R.id.inputField),
            root.findViewById<CyberixButton>(R.id.submitButton),
            root.findViewById<CyberixListItem>(R.id.listItem),
        )
        controller.contextSupplier = binding
        controller.popupLazy = this
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("house_id") ?: ""
        val binding = controller.contextSupplier as InputFormBinding
        binding.submitButton.setOnClickListener(HouseClickListener(controller, 0))
        binding.listItem.setOnClickListener(HouseClickListener(controller, 1))
        // The picker answers with a CityTimeZone; its id is continent/city and the hint shows the
        // label with the offset.
        supportFragmentManager.setFragmentResultListener("timezone_picker_request", this) { _, result ->
            val zone = result.getParcelable<CityTimeZone>("timezone_picker_result_zone")
            if (zone != null) {
                selectedTimeZone = zone.continent + "/" + zone.cityKey
                timezone = selectedTimeZone
                controller.setHintText(getString(R.string.settlement_timezone, zone.label, zone.offset))
            }
        }
        houseViewModel.houseState.observe(this, HouseEditingObserver(this, savedInstanceState))
        // The picker lists the zones of timezonesState; they load with the screen, as on the
        // create-house screen.
        houseViewModel.timezonesState.setLoading()
        HouseApi().loadTimezones()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ houseViewModel.onTimezonesLoaded(it as Response<*>) }, { error -> houseViewModel.timezonesState.postError(error as Throwable) })
        if (houseId.isNotEmpty()) {
            houseViewModel.loadHouse(houseId, true, null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("Timezone", timezone)
    }

    override fun onDestroy() {
        timezoneDialog?.dismiss()
        super.onDestroy()
    }

    /** The local server's rename path is taken when the screen was opened for the local API. */
    fun usesLocalApi(): Boolean = intent.getBooleanExtra("is_using_local_api", false)

    fun showTimezonePicker() {
        AppHelper.showTimezonePicker(this, supportFragmentManager)
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_FLAG = 0
    }
}
