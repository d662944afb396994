/*
 * Zero-argument actions for ScriptsMainFragment chosen by id. They show the skeleton and reload,
 * run the action handler, clear the home selection, or drop the fragment's reference to an opened
 * dialog or bottom sheet.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

class ScriptsMainSupplier(
    val fragment: ScriptsMainFragment,
    val id: Int
) : () -> Any? {

    override fun invoke(): Any {
        when (id) {
            0 -> {
                // The skeleton slot is set before reloadScripts starts.
                fragment.showSlot(ScriptsMainFragment.UiSlot.SKELETON)
                fragment.reloadScripts()
            }

            1 -> fragment.openedDialog = null

            2 -> fragment.onActionClick()

            3 -> fragment.mHomeViewModel.setSelection(null)

            else -> fragment.openedBottomSheet = null
        }

        return Unit
    }
}
