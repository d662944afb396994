/*
 * Handles a click on the link held in url, with the action fixed by type at construction. Type 0
 * puts url on the system clipboard as plain text and confirms it with a snackbar on the
 * controller's root view. Any other type logs url and hands it to BrowserUtils to open with the
 * activity as context. The clicked view is never read, so one instance can serve any view.
 */
package app.gateway

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import browser.BrowserUtils
import controller.AboutPlatformController
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import messages.makeSnackbarWithDefaults
import app.ui.widgets.SnackbarMargins

// type 0 copies the url to the clipboard, any other type opens it in the browser
class ServiceLinkClickListener(
    val controller: AboutPlatformController,
    val url: String,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val clipboardManager = controller.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The new clip replaces what the clipboard held; "label" is only its description,
                // and the pasted text is url.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", url))
                val root: View = controller.binding.root
                val dataCopiedText = root.context.getString(R.string.feature_settings_data_copied)
                AppUtils.makeSnackbarWithDefaults(root, dataCopiedText, SnackbarMargins(12, 7)).show()
            }
            else -> {
                val context = controller.activity
                // The url is logged before the browser call is made.
                Logger.d("Opening web version of service on %s", url)
                BrowserUtils.openUrlInBrowser(context, url)
            }
        }
    }
}
