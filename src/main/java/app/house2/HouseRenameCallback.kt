/*
 * The cloud rename of a house from HouseEditingActivity: HouseClickListener builds it with the
 * screen (secondary) and the new title (primary); HouseActionObserver closes the screen with the
 * title on success and calls onFailure when the request fails or is refused.
 */
package app.house2

import android.widget.Toast
import app.ui.binding.InputFormBinding
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home_services.R

class HouseRenameCallback(@JvmField val secondary: HouseEditingActivity, @JvmField val primary: String?) {

    /** Stops the submit button's progress (started by HouseClickListener) and says the rename failed. */
    fun onFailure() {
        (secondary.controller.binding as InputFormBinding).submitButton.hideLoading()
        Toast.makeText(secondary.baseContext, R.string.cannot_rename_house, Toast.LENGTH_SHORT).show()
    }
}
