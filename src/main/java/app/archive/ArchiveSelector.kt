/*
 * The local-server rename of a house from HouseEditingActivity (kind 20): HouseClickListener builds
 * it with the screen, the new title and a flag; HouseActionObserver (action 2) calls onSuccess once
 * the local server took the new title, and onFailure when the request fails or is refused. Like the
 * cloud rename (HouseRenameCallback with action 0), success closes the screen with result 451 and
 * the new name under name_updated, and failure stops the submit button's progress with a toast.
 */
package app.archive

import android.content.Intent
import android.widget.Toast
import app.ui.binding.InputFormBinding
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home_services.R

class ArchiveSelector(
    @JvmField val kind: Int,
    @JvmField val activity: HouseEditingActivity,
    @JvmField val title: String?,
    @JvmField val flag: Boolean,
) {

    fun onSuccess() {
        val intent = Intent()
        intent.putExtra("name_updated", title)
        activity.setResult(451, intent)
        activity.finish()
    }

    fun onFailure() {
        (activity.controller.binding as InputFormBinding).submitButton.hideLoading()
        Toast.makeText(activity.baseContext, R.string.cannot_rename_house, Toast.LENGTH_SHORT).show()
    }
}
