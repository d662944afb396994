/*
 * One function object for several small callbacks; the kind given to the constructor picks the
 * branch and the type the target is cast to. Kind 13 is the main sheet's group delete, confirmed
 * in its two-button dialog: the group the sheet edits is deleted through the home view model, as
 * the room card's own delete dialog does, and the sheet closes.
 */
package app.ir.manual

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class CallbackDispatcher(
    private val kind: Int,
    private val target: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            13 -> {
                val sheet = target as MainBottomSheet
                sheet.viewModel!!.deleteRoom(sheet.houseGroup, null, sheet.requireActivity() as LoadCallback)
                sheet.dismissBottomSheet()
            }
        }
    }
}
