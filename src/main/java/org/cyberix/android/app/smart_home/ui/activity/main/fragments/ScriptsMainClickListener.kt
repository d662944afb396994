/*
 * A click listener shared by the scripts screen and CamerasOptionsDialog, where the id picks both
 * the branch and the type the fragment is cast to. Ids 0 and 1 need a ScriptsMainFragment and any
 * other id needs a CamerasOptionsDialog; a mismatch throws ClassCastException on click.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.common.snackbar.hasFragmentOfType
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.widgets.OptionsBottomSheet
import app.camera.settings.SheetCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseModesAdapter
import org.cyberix.android.app.smart_home_services.R

class ScriptsMainClickListener(
    val id: Int,
    val fragment: Fragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            // Show the house modes sheet
            0 -> {
                val scriptsFragment = fragment as ScriptsMainFragment
                // Checking the child fragment manager keeps repeated taps from opening a second
                // OptionsBottomSheet.
                if (
                    !scriptsFragment.childFragmentManager
                        .hasFragmentOfType(OptionsBottomSheet::class.java)
                ) {
                    val houseModesAdapter = HouseModesAdapter()
                    val title = scriptsFragment.getString(
                        R.string.scripts_house_modes_title
                    )
                    val bottomSheet = OptionsBottomSheet()
                    // The title and display settings go into the arguments bundle, which the
                    // fragment framework restores when the sheet is recreated; the adapter and
                    // callbacks are plain fields and are not restored that way.
                    val bundle = Bundle()
                    bundle.putString("title", title)
                    bundle.putBoolean("with_grabber", true)
                    bundle.putBoolean("is_full_height", false)
                    bundle.putBoolean("with_close_button", false)
                    bottomSheet.arguments = bundle
                    bottomSheet.adapter = houseModesAdapter
                    bottomSheet.onCancel = null
                    // SheetCallback with id 15 handles taps on the house mode items.
                    bottomSheet.onItemClick = SheetCallback(15)
                    bottomSheet.show(
                        scriptsFragment.childFragmentManager,
                        ""
                    )
                }
            }

            1 -> (fragment as ScriptsMainFragment).onActionClick()

            else -> (fragment as CamerasOptionsDialog).onPrimaryButtonClick()
        }
    }
}
