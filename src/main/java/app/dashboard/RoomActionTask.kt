/*
 * Runs one of two room actions for a HomeFragment as a Runnable. Action 0 opens MainBottomSheet in
 * ROOM state for the room through H0 with the fragment's B() and an empty tag. Any other value
 * opens a delete-group confirmation whose right button passes the fragment and room to
 * ActionCallback and whose left button goes to CallbackInvoker with the dialog.
 */
package app.dashboard

import actions.CallbackInvoker
import app.auth3.ActionCallback
import app.ui.widgets.TwoButtonDialog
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
            ).H0(
                fragment.B(),
                "",
            )

            else -> {
                // Any dialog still stored in confirmDialog is closed before the new one replaces
                // it, so only one confirmation stays open.
                fragment.confirmDialog?.dismiss()

                val dialog = TwoButtonDialog(
                    fragment.o0(),
                    fragment.I(R.string.delete_group),
                    fragment.I(R.string.remove_group_confirmation),
                    fragment.I(R.string.cancel2),
                    fragment.I(R.string.delete_string),
                    224,
                )
                dialog.rightClickAction = ActionCallback(fragment, 7, room)
                dialog.leftClickAction = CallbackInvoker(dialog, 14)
                fragment.confirmDialog = dialog
                dialog.showCriticalButtons()
            }
        }
    }
}
