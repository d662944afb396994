/*
 * Handles taps on the OSD screen. Kinds 0 and 1 flip the date or custom-text checkbox, based on
 * the fragment's stored flags. Any other kind saves: it compares the current flags and text
 * against fragment.loadState() and keeps only the changes the settings support. It then sends them
 * through CameraDetailsActivity.applyAbilities, with OsdCallback kinds 0 and 1 as the two outcome
 * handlers.
 */
package app.camera.settings

import android.view.View
import app.camera2.DateLabelState
import app.camera2.OsdSettingChange
import listitem.setLeadingCheckboxChecked
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.settings.OSDFragment

class OsdClickListener(
    val fragment: OSDFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val enableDate = fragment.binding.enableDate as CyberixListItem
                // The checkbox is set to the opposite of the stored flag, and the flag itself is
                // not changed here.
                enableDate.setLeadingCheckboxChecked(!fragment.enableOsdDate)
            }
            1 -> {
                val enableCustomText = fragment.binding.enableCustomText as CyberixListItem
                enableCustomText.setLeadingCheckboxChecked(!fragment.enableOsdData)
            }
            else -> {
                val original = fragment.loadState()
                val enableDate = fragment.enableOsdDate
                val enableCustomText = fragment.enableOsdData
                val customTextContent = (fragment.binding.customText as CyberixEditTextInput).getText()
                // A field counts as supported only if the settings hold a value under its change
                // key.
                val allowedKinds = DateLabelState.entries.filter { kind: DateLabelState ->
                    fragment.settings.hasAbility(OSDFragment.getChangeKey(kind))
                }.toSet()
                val changes = mutableListOf<OsdSettingChange>()
                if (original.dateShown != enableDate) {
                    // Flags are sent as the strings 1 and 0. For example, a date that was shown
                    // and is now unchecked adds DATE_SHOWN with 0.
                    changes.add(OsdSettingChange(DateLabelState.DATE_SHOWN, if (enableDate) "1" else "0"))
                }
                if (original.textShown != enableCustomText) {
                    changes.add(OsdSettingChange(DateLabelState.TEXT_SHOWN, if (enableCustomText) "1" else "0"))
                }
                if (original.text != customTextContent) {
                    changes.add(OsdSettingChange(DateLabelState.TEXT, customTextContent))
                }
                // Changes for unsupported fields are dropped, and each remaining change becomes a
                // pair of its change key and value.
                val payload = changes.filter { change: OsdSettingChange ->
                    change.kind in allowedKinds
                }.map { change: OsdSettingChange ->
                    OSDFragment.getChangeKey(change.kind) to change.value
                }
                // With no unsaved changes the screen just closes and nothing is sent.
                if (!fragment.hasUnsavedChanges()) {
                    fragment.exitScreen()
                } else {
                    // When every change was unsupported, no request is made and the screen closes.
                    if (payload.isNotEmpty()) {
                        (fragment.requireActivity() as CameraDetailsActivity).applyAbilities(
                            payload,
                            OsdCallback(fragment, 0),
                            OsdCallback(fragment, 1)
                        )
                        (fragment.binding.complete as CyberixButton).showLoading()
                    } else {
                        fragment.exitScreen()
                    }
                }
            }
        }
    }
}
