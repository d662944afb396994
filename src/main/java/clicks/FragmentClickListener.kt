/*
 * Click listeners of fragment screens, the kind picking the action. Kind 27: the back button of a
 * bottom sheet closes the sheet (the tariffs list sheet).
 */
package clicks

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class FragmentClickListener(val kind: Int, val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            27 -> (fragment as DialogFragment).dismiss()
            else -> throw IllegalArgumentException("FragmentClickListener kind $kind")
        }
    }
}
