/*
 * The house picker's confirm step, the house role of app.support.MultiplexCallback: it holds the
 * picker's list adapter (HousePickSelection moves the check through it) and hands the picked house
 * to the sheet that shows the picker. MainBottomSheet then opens the adding wizard for that house.
 */
package app.cytador

import app.ui.stage.SelectionController
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class HousePickConfirm(val listener: HousePickSelection) {

    var adapter: SelectionController? = null

    fun take(code: Int, houseId: String) {
        if (code != CODE_PICKED) return
        val sheet = listener.fragment.parentFragment as? MainBottomSheet ?: return
        sheet.houseId = houseId
        sheet.openWizard()
    }

    companion object {
        const val CODE_PICKED = 1
    }
}
