/*
 * Runs one no-argument action for a SetupDVRFragment, chosen by caseId. Case 0 resolves a
 * KeepPolicy from the fragment arguments. Cases 1 and 2 hide the overlay and refresh the options.
 * Every other case calls onSaveFinished.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.SetupDVRFragment

class DvrSetupAction(
    val owner: SetupDVRFragment,
    val caseId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (caseId) {
        // Option passed in the fragment arguments, falling back to keeping the archive
        0 -> {
            val value = owner.arguments?.getString("dvrOptionType")
            // The match is on the exact enum constant name and is case-sensitive, so a lowercase
            // spelling also falls back.
            KeepPolicy.entries.firstOrNull { keepPolicy ->
                keepPolicy.name == value
            } ?: KeepPolicy.KEEP_ARCHIVE
        }
        1 -> {
            owner.binding.overlay.hide()
            owner.refreshOptions()
            Unit
        }
        2 -> {
            owner.binding.overlay.hide()
            owner.refreshOptions()
            Unit
        }
        else -> {
            owner.onSaveFinished()
            Unit
        }
    }
}
