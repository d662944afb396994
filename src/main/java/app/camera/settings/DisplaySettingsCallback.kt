/*
 * Takes the anti-flicker option the user tapped on the display settings screen: the option's title
 * becomes the list's selection, the stored value that goes with it ("title%value" entries) becomes
 * the screen's choice, and the save button is re-evaluated.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.DisplaySettingsFragment

class DisplaySettingsCallback(val fragment: DisplaySettingsFragment) : (String) -> Unit {
    override fun invoke(title: String) {
        val entry = fragment.antiFlickerValues.firstOrNull { it.split("%")[0] == title } ?: return
        fragment.selectedAntiFlicker = entry.split("%")[1]
        val adapter = fragment.antiFlickerAdapter
        adapter.selectedItem = title
        adapter.notifyItemRangeChanged(0, adapter.items.size)
        fragment.updateSaveButton()
    }
}
