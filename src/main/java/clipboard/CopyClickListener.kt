/*
 * Copies a shown value (RouterDiscoveryHandler.showCopyableValue) to the system clipboard as plain
 * text when its list item is clicked, and confirms it with a snackbar on the binding's root, as
 * the about-platform screen's copy link does. Kind 0 is the only kind its caller passes.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding
import app.common.snackbar.AppUtils
import messages.makeSnackbarWithDefaults
import app.ui.widgets.SnackbarMargins
import org.cyberix.android.app.smart_home_services.R

class CopyClickListener(
    val binding: ViewBinding,
    val value: String,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val root = binding.root
        val clipboardManager = root.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", value))
        AppUtils.makeSnackbarWithDefaults(root, root.context.getString(R.string.feature_settings_data_copied), SnackbarMargins(12, 7)).show()
    }
}
