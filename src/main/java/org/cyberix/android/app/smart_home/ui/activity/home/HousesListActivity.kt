/*
 * Lists the user's houses from HomeViewModel's house accesses, one CyberixListItem row
 * (layout_houses_item) each. A row opens HouseInfoActivity for its house; the add button opens
 * CreateHouseActivity. The list is rebuilt by loadHouses, which runs again when an address was
 * updated and on return to the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.account.HouseAccess

class HousesListActivity : SmartHomeBaseActivity(), ScreenActions {

    /** Set before a reload that may show the notification houses onboarding. */
    @JvmField
    var canShowNotificationHousesOnboarding = false

    /** The disarm confirmation; kept so repeated taps don't stack dialogs. */
    @JvmField
    var guardDialog: TwoButtonDialog? = null

    private var housesList: LinearLayout? = null

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg_surface, R.color.bg_surface)

    override fun provideBindingView(): View {
        val root = layoutInflater.inflate(R.layout.activity_houses_list, null)
        housesList = root.findViewById(R.id.housesList)
        root.findViewById<CyberixButton>(R.id.addHouseButton).setOnClickListener { addHouseDialog(null) }
        return root
    }

    override fun onResume() {
        super.onResume()
        loadHouses()
    }

    override fun onDestroy() {
        guardDialog?.dismiss()
        super.onDestroy()
    }

    /** Rebuilds the rows from the cached user info's house accesses. */
    fun loadHouses() {
        val list = housesList ?: return
        list.removeAllViews()
        for (access in houseViewModel.getHouseAccesses() as List<HouseAccess>) {
            val item = layoutInflater.inflate(R.layout.layout_houses_item, list, false) as CyberixListItem
            item.setHeader(ListItemHeader(access.getTitle()))
            AppHelper.setLeadingIconRes(item, R.drawable.ic_building_house)
            AppHelper.setTrailingIconRes(item, R.drawable.ic_arrow_chevron_chevron_right)
            item.setOnClickListener {
                startActivity(Intent(this, HouseInfoActivity::class.java).putExtra("house_id", access.getHouseId()))
            }
            list.addView(item)
        }
        canShowNotificationHousesOnboarding = false
    }

    fun onAddressUpdated() = loadHouses()

    /** Opens the new-house screen; the argument (a preset house name) is unused by it. */
    fun addHouseDialog(name: String?) {
        startActivity(Intent(this, CreateHouseActivity::class.java))
    }
}
