/*
 * Handles the two kinds of button press in the main bottom sheet's group-editing pages. One kind
 * steps back by removing the topmost child page and restoring the header. The other asks for
 * confirmation before deleting a group. The action code given to the constructor picks the branch
 * for the whole life of the listener, so one class serves several buttons.
 */
package app.cytador

import actions.CallbackInvoker
import android.view.View
import android.widget.TextView
import app.ui.widgets.TwoButtonDialog
import app.ir.manual.CallbackDispatcher
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import feature.settings.group.ChooseDevicesFragment as RoomDevicePickerScreen
import org.cyberix.android.designapi.CyberixIconButton

internal class SheetActionListener(
    private val sheet: MainBottomSheet,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Action 0 steps back one page. list.last() throws when the sheet has no child
            // fragments, so this branch only works while a page is shown.
            0 -> {
                val list = sheet.childFragmentManager.fragments
                if (list.last() is RoomDevicePickerScreen) {
                    val last = list.last() as RoomDevicePickerScreen
                    // The picker pushes its selection up to its parent before it is removed, so
                    // the choice made on that page is not dropped with it.
                    last.updateParentSelection()
                }
                // Pop the top page of the sheet
                sheet.childFragmentManager.beginTransaction()
                    .remove(list[list.lastIndex]).commit()
                if (list[list.lastIndex].javaClass == RoomDevicePickerScreen::class.java) {
                    // The header depends on the sheet mode. In ROOM state the edit title returns
                    // with the trash icon made visible again; in any other state only the creation
                    // title is set.
                    if (sheet.state == MainBottomSheet.BottomSheetState.ROOM) {
                        (sheet.vb.altTitleText as TextView).text = sheet.resources.getString(R.string.edit_group)
                        (sheet.vb.closeButton as CyberixIconButton).setIconResource(R.drawable.ic_unsorted_trash_bin)
                        (sheet.vb.closeButton as CyberixIconButton).visibility = View.VISIBLE
                    } else {
                        (sheet.vb.altTitleText as TextView).text = sheet.resources.getString(R.string.creation_group)
                    }
                }
            }

            else -> {
                // Any action code other than 0 builds a two-button confirmation dialog with cancel
                // and delete labels.
                val dialog = TwoButtonDialog(
                    sheet.requireContext(),
                    sheet.requireContext().getString(R.string.delete_group),
                    sheet.requireContext().getString(R.string.remove_group_confirmation),
                    sheet.requireContext().getString(R.string.cancel2),
                    sheet.requireContext().getString(R.string.delete_string)
                )
                dialog.setLeftClickListener { CallbackInvoker(dialog, 24).invoke() }
                dialog.setConfirmAction(CallbackDispatcher(13,sheet))
                // The sheet keeps a reference to the dialog before it is shown.
                sheet.confirmDialog = dialog
                dialog.showDualButtons()
            }
        }
    }
}
