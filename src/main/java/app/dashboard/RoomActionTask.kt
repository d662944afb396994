/*
 * Runs one of two room actions for a HomeFragment as a Runnable. Action 0 opens MainBottomSheet in
 * ROOM state for the room through H0 with the fragment's B() and an empty tag. Any other value
 * opens a delete-group confirmation whose right button passes the fragment and room to
 * ActionCallback and whose left button goes to CallbackInvoker with the dialog.
 */
package app.dashboard

import actions.CallbackInvoker
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Room

class RoomActionTask(
    val fragment: HomeFragment,
    val room: Room,
    val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> MainBottomSheet(
                CalledFrom.MAIN,
                MainBottomSheet.BottomSheetState.ROOM,
                room,
            ).show(
                fragment.childFragmentManager,
                "",
            )

            else -> {
                // Any dialog still stored in confirmDialog is closed before the new one replaces
                // it, so only one confirmation stays open.
                fragment.confirmDialog?.dismiss()

                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.delete_group),
                    fragment.getString(R.string.remove_group_confirmation),
                    fragment.getString(R.string.cancel2),
                    fragment.getString(R.string.delete_string),
                )
                dialog.rightClickAction = { fragment.homeViewModel.deleteRoom(room, null, fragment.requireActivity() as LoadCallback) }
                dialog.leftClickAction = CallbackInvoker(dialog, 14)
                fragment.confirmDialog = dialog
                dialog.showCriticalButtons()
            }
        }
    }
}
