/*
 * Re-checks the controller name on every edit (the rename role of the merged text watcher
 * RemoteControlAdapter, kind 20): validateName compares the field with the original title, so the
 * error and the save button follow the text. The counter's limit needs nothing more, since
 * validateName already shows the too-long error.
 */
package feature.settings.group

import app.ui.widgets.TextInputListener

class ControllerNameWatcher(
    private val fragment: ControllerRenameFragment,
    private val originalTitle: String,
) : TextInputListener {

    override fun onTextChanged(kommon: String) {
        fragment.validateName(originalTitle)
    }

    override fun onLimitReached() {}
}
