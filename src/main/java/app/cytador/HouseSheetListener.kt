/*
 * The house list sheet's taps. A house that the sheet cannot resolve is ignored. A row click opens
 * the house's details on the root screen (only the locked message while the API manager is locked)
 * and hides the list; selecting a row switches to the house directly.
 */
package app.cytador

import android.content.Intent
import house.HouseItemListener
import house.ShellHouse
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HouseSheetListener(val sheet: HousesBottomSheet) : HouseItemListener {

    /**
     * A house that findHouse cannot resolve is ignored, and the list stays open. For a resolved
     * house, the list is hidden whether or not the detail screen opened.
     */
    override fun onHouseClicked(house: ShellHouse) {
        val info: HouseInfo? = HousesBottomSheet.findHouse(sheet, house)
        if (info != null) {
            val root = sheet.click as RootMainFragment
            // While the API manager is locked, the user only gets the locked message, and no
            // screen is launched.
            if (root.apiManager.isLocked()) {
                (root.activity as SmartHomeBaseActivity).showLockedMessage()
            } else {
                val intent = Intent(root.requireContext(), HouseInfoActivity::class.java)
                // Local house actions are offered only in cloud mode for a house that belongs to
                // the local platform. In local mode this extra is always false.
                intent.putExtra(
                    "show_local_house_actions",
                    !app.network2.SslSocketFactoryProvider.isOfflineMode() && info.isLocalPlatformHouse()
                )
                // The house id sent must match the active mode: the local id in local mode, the
                // cloud id otherwise.
                if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
                    intent.putExtra("house_id", info.getHouseId())
                } else {
                    intent.putExtra("house_id", info.getHouseIdCloud())
                }
                root.houseInfoLauncher.launch(intent)
            }
            root.hideHouseList()
        }
    }

    /**
     * Unlike onHouseClicked, this switches to the house directly through selectHouse with false,
     * and an unknown house is ignored.
     */
    override fun onHouseSelected(house: ShellHouse) {
        val info: HouseInfo? = HousesBottomSheet.findHouse(sheet, house)
        if (info != null) {
            val root = sheet.click as RootMainFragment
            root.selectHouse(info, false)
        }
    }
}
