/*
 * Helpers of the main tabs: trace section names (cut to the platform's 127 characters) and the
 * bottom padding that keeps a tab's content clear of the activity's bottom navigation.
 */
package viewutil

import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding

object ViewUtils {

    @JvmStatic
    fun traceSectionName(name: String): String = tracing.ViewUtils.traceName(name)

    @JvmStatic
    fun traceLabel(name: String): String = tracing.ViewUtils.traceName(name)

    /** Pads the content's bottom by the bottom navigation's height once that is laid out. */
    @JvmStatic
    fun setBottomNavigationInsets(content: View, bottomNavigation: View) {
        bottomNavigation.doOnLayout { content.updatePadding(bottom = it.height) }
    }

    @JvmStatic
    fun applyBottomInset(content: View, bottomNavigation: View) = setBottomNavigationInsets(content, bottomNavigation)
}
