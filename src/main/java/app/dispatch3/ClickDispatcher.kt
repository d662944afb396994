/*
 * Routes a row or button click to the adapter or fragment stored in target. Op chooses the cast
 * and the action, and index gives the clicked position or, for op 3, the navigation argument.
 * Op 0 was media3's player sub-settings row (the shrinker merged it in; media3 handles it itself).
 * The ops read the item at index from a list on the target and hand it to a callback, navigation
 * or a view model.
 */
package app.dispatch3

import android.view.View
import app.scripts.ui.DelayStepFragment
import app.camera.settings.AntiFlickerAdapter
import app.home3.StorageNamesAdapter
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter.EAdapterItem
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.feature.auth.ui.CompleteAuthFragment

class ClickDispatcher(val index: Int, val op: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (op) {
            1 -> { target as DelayStepFragment
                val vm = target.viewModel
                vm.setAction(null, index)
                val host = target.parentFragment
                (host as? BottomSheetFragment)?.dismiss() }
            2 -> { target as AntiFlickerAdapter
                val onClick = target.onOptionClick
                val item = target.items[index]
                onClick.invoke(item) }
            3 -> (target as CompleteAuthFragment)
                .requireNavController().popBackStack(index, false)
            4 -> { target as app.dispatch6.MultiItemAdapter
                val item = target.items[index] as EAdapterItem
                // The chosen EAdapterItem goes to the sheet's opener before that same sheet is
                // dismissed.
                val sheet = target.callback as ScriptBottomSheetFragment
                sheet.listener?.onItemSelected(item)
                sheet.dismiss() }
            else -> { target as StorageNamesAdapter
                val callback = target.names
                val item = callback[index]
                // Clicking the current item again does nothing. A new item is stored and passed to
                // onSelected, and then the rows from 0 to the list's size are redrawn.
                if (target.selected != item) {
                    target.selected = item
                    target.onSelected(item)
                    target.notifyItemRangeChanged(0, callback.size)
                } }
        }
    }
}
