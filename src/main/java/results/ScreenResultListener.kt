/*
 * Takes the rename sheet's result (controller_rename_result, the new title under
 * controller_title) to the controller details screen (the fragment passes kind 5, its only use).
 */
package results

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import state.events.ControllerDetailsScreen

class ScreenResultListener(val kind: Int, val screen: ControllerDetailsScreen) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val title = result.getCharSequence("controller_title")?.toString() ?: return
        screen.onRenamed(title)
    }
}
