/*
 * Text watcher of the local server registration fields. Field 0 is the login; any other value the
 * two password fields, which are checked together, so an edit in either clears the errors of both.
 * A field's error shown by the last check goes away as soon as it is edited.
 */
package localactions

import app.ui.widgets.TextInputListener
import org.cyberix.android.feature.auth.ui.localcenter.LocalServerAuthFragment

class LocalServerTextWatcher(
    private val fragment: LocalServerAuthFragment,
    private val field: Int,
) : TextInputListener {
    override fun onTextChanged(kommon: String) {
        val binding = fragment.viewBinding
        if (field == 0) {
            binding.loginEdit.setError(null)
        } else {
            binding.firstPasswordEdit.setError(null)
            binding.secondPasswordEdit.setError(null)
        }
    }

    override fun onLimitReached() {}
}
