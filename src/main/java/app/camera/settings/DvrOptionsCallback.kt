/*
 * Callbacks for the DVR options screen, where kind fixes the expected value type. Kind 0 expects a
 * Boolean, kind 1 a String, and any other kind an ArchiveEventCallback. A wrong type throws at the
 * cast.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.DVROptionsFragment

// Callback used by the DVR options screen; kind selects the reaction.
class DvrOptionsCallback(
    val fragment: DVROptionsFragment,
    val kind: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (this.kind) {
            0 -> {
                val isEnabled = value as Boolean
                val next = fragment
                // The error state is shown only when the value is false, the view still exists and
                // the sections are hidden.
                if (!isEnabled && next.view != null && !next.sectionsVisible) {
                    next.showErrorState()
                }
                return Unit
            }

            1 -> {
                val value = value as String
                // The string is ignored. The only effect is re-enabling the complete button that
                // DvrOptionsClickListener disabled before its request.
                fragment.resetCompleteButton()
                return Unit
            }

            else -> {
                val value = value as Any?
                val next = fragment
                // Section visibility is refreshed only after the settings have loaded.
                if (next.settingsLoaded) {
                    next.updateSectionVisibility()
                }
                return Unit
            }
        }
    }
}
