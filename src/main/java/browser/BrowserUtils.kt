/*
 * Opens a web page in the browser the user has chosen.
 */
package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtils {
    @JvmStatic
    fun openUrlInBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
