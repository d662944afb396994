/*
 * Builds a tab item by inflating a layout with badge, icon and text children into this
 * LinearLayout and keeping them in a ComponentHolder. The setters reach each child through that
 * holder: first is the inflated root, second the badge, third the icon and fourth the text. The
 * badge, icon and text setters also make their child visible, so parts never set keep whatever
 * visibility the layout gives them.
 */
package app.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixTabViewBinding as ComponentHolder
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBadge

class TabItemView(context: Context) : LinearLayout(context, null, 0) {

    private val binding: ComponentHolder

    init {
        // Inflating without attaching and then adding the view nests the layout's root inside this
        // view instead of merging it.
        val inflated = LayoutInflater.from(context)
            .inflate(R.layout.layout_cyberix_tab_view, this, false)

        addView(inflated)

        // A layout lacking any of the three ids fails here at construction, with the missing
        // resource name in the message.
        val badge = SharedHelpers.findChildViewById(inflated, R.id.badgeTab)
            as CyberixBadge?
            ?: throw NullPointerException(
                "Missing required view with ID: ${inflated.resources.getResourceName(R.id.badgeTab)}",
            )

        val icon = SharedHelpers.findChildViewById(inflated, R.id.iconTab)
            as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${inflated.resources.getResourceName(R.id.iconTab)}",
            )

        val text = SharedHelpers.findChildViewById(inflated, R.id.textTab)
            as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${inflated.resources.getResourceName(R.id.textTab)}",
            )

        binding = ComponentHolder(inflated as LinearLayout, badge, icon, text, 1)
    }

    /**
     * Acts only for true, applying selector color lists to icon and text and clearing the inner
     * root's background. False changes nothing.
     */
    fun setBackground(enabled: Boolean) {
        if (enabled) {
            val iconView = binding.third as ImageView
            iconView.imageTintList =
                resources.getColorStateList(R.color.icon_cyberix_segment_selector, null)
            (binding.fourth as TextView).setTextColor(
                resources.getColorStateList(R.color.segment_text_color, null),
            )
            (binding.first as LinearLayout).background = null
        }
    }

    /**
     * colorRes is a color resource id, resolved against this view's resources.
     */
    fun setColorBadgeTab(colorRes: Int) {
        val holder = binding
        val badge = holder.second as CyberixBadge
        badge.visibility = View.VISIBLE
        (holder.second as CyberixBadge).setBackgroundTintBadge(resources.getColor(colorRes, null))
    }

    /**
     * Passing the state to icon and text lets their selector colors follow it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val holder = binding
        (holder.fourth as TextView).isEnabled = enabled
        (holder.third as ImageView).isEnabled = enabled
    }

    fun setIcon(icon: Drawable?) {
        val holder = binding
        val iconView = holder.third as ImageView
        iconView.visibility = View.VISIBLE
        (holder.third as ImageView).setImageDrawable(icon)
    }

    fun setText(text: String) {
        val holder = binding
        val textView = holder.fourth as TextView
        textView.visibility = View.VISIBLE
        (holder.fourth as TextView).text = text
    }

    fun setTextBadgeTab(text: String) {
        val holder = binding
        val badge = holder.second as CyberixBadge
        badge.visibility = View.VISIBLE
        (holder.second as CyberixBadge).setText(text)
    }

    fun setTextColorBadgeTab(colorRes: Int) {
        val holder = binding
        val badge = holder.second as CyberixBadge
        badge.visibility = View.VISIBLE
        (holder.second as CyberixBadge).setTextColor(resources.getColor(colorRes, null))
    }

    /**
     * Unlike the other text setters, it leaves visibility alone.
     */
    fun setTextColorStateList(colors: ColorStateList) {
        (binding.fourth as TextView).setTextColor(colors)
    }
}
