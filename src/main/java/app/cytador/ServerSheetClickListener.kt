/*
 * Click handler for the server-choice sheet: the two radio buttons close the enclosing sheet, and
 * the edit icon hands off to the fragment's server listener.
 */
package app.cytador

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

internal class ServerSheetClickListener(
    private val fragment: ServerBottomSheetFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // The cast assumes the fragment sits inside a MainBottomSheet; any other parent throws
            // ClassCastException.
            0 -> {
                (fragment.parentFragment as MainBottomSheet).dismiss()
            }

            1 -> {
                (fragment.parentFragment as MainBottomSheet).dismiss()

            }

            else -> {
                // serverListener is lateinit, so it must be assigned before the edit icon is
                // tapped.
                fragment.serverListener.onEditUrlClick()
            }
        }
    }
}
