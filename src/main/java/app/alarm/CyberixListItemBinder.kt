/*
 * Small helpers that fill list items with a header and a trailing chevron or text. A header colour
 * setter reaches the header text view by reflection, through a method looked up lazily once.
 */
package app.alarm

import android.widget.TextView
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import java.lang.reflect.Method

// Reflective accessor for the list item's header text view; null when none is found.
@JvmField
val headerTextViewGetter: Lazy<Method?> = lazy {
    // The first no-argument method returning TextView wins. Reflection returns declared methods in
    // no particular order, so this relies on there being only one such method.
    CyberixListItem::class.java.declaredMethods
            .firstOrNull { it.returnType == TextView::class.java && it.parameterTypes.isEmpty() }
            ?.apply { isAccessible = true }
}

fun bindChevronItem(item: CyberixListItem, title: String?, value: String) {
    item.setHeader(ListItemHeader(title.orEmpty()))
    AppHelper.getTrailingTextWithIcon(
            item,
            item.context.getDrawable(R.drawable.ic_arrow_chevron_chevron_right)!!,
            value
    )
    AppHelper.setTrailingTextIconTint(
            item,
            item.context.getColor(R.color.icon_secondary)
    )
}

fun bindTextItem(item: CyberixListItem, title: String?, value: String) {
    item.setHeader(ListItemHeader(title.orEmpty()))
    item.setTrailingItem(ControlType.TEXT)
    AppHelper.setTrailingText(value, item)
}

fun setHeaderTextColor(item: CyberixListItem, colorRes: Int) {
    val textColor = item.context.getColor(colorRes)
    // Lookup or invocation failures are swallowed, leaving the colour unchanged.
    val header = runCatching { headerTextViewGetter.value?.invoke(item) as? TextView }
    header.getOrNull()?.setTextColor(textColor)
}
