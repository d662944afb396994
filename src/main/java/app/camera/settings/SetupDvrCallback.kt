/*
 * Handles callbacks from a SetupDVRFragment. Cases 0 and 1 store the received Int as the archive
 * or event depth and refresh the confirm button, every other case needs a String and finishes the
 * save, and all cases return Unit.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.SetupDVRFragment

class SetupDvrCallback(
    val owner: SetupDVRFragment,
    val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                owner.savedArchiveDepth = p1 as Int
                owner.updateConfirmButton()
            }
            1 -> {
                owner.savedEventDepth = p1 as Int
                owner.updateConfirmButton()
            }
            else -> {
                p1 as String
                owner.onSaveFinished()
            }
        }
        return Unit
    }
}
