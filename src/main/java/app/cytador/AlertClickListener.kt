/*
 * The row handler of the main sheet's add page (HubSheetFragment, kind 1: the add menu): a device
 * opens the adding wizard in the sheet, a room the room editor, and a group the group creation
 * screen for the sheet's house (the current house when the sheet names none).
 */
package app.cytador

import android.content.Intent
import app.home2.HomeViewModel
import app.wizard.WizardItemType
import org.cyberix.android.app.smart_home.ui.activity.groups.GroupCreateActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class AlertClickListener(val kind: Int, val fragment: HubSheetFragment) {

    fun onItemSelected(item: WizardItemType) {
        val sheet = fragment.parentFragment as MainBottomSheet
        when (item) {
            WizardItemType.DEVICE -> sheet.openWizard()
            WizardItemType.ROOM -> sheet.openRoomEditor()
            WizardItemType.GROUP -> {
                val houseId = sheet.houseId ?: HomeViewModel.getInstance().currentHouseId
                fragment.startActivity(
                    Intent(fragment.requireContext(), GroupCreateActivity::class.java)
                        .putExtra("house_id", houseId)
                )
                sheet.dismissBottomSheet()
            }
        }
    }
}
