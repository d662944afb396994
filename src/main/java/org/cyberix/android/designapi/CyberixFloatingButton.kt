/*
 * Builds a floating action button from an inflated row holding an icon and a label, plus a badge.
 * The constructor styles the row once from XML attributes, then recycles the attribute array.
 * Those attributes are the icon, the primary flag, the round flag and the text. It rejects invalid
 * combinations, then sets size, padding, tint and background. After construction, setIcon and
 * setText change the content. The text and icon fields are shared so each setter can add the 6 dp
 * gap after the icon when the other content is already present. The badge is added last, hidden,
 * so it draws over the row's top-right corner.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.common.snackbar.dpToPixels
import app.common.snackbar.setSquareSize
import app.ui.binding.IconRowBinding
import app.ui.widgets.BadgeStyle
import app.ui.widgets.StyleAttrs
import app.util2.SharedHelpers
import drawables.toDrawable
import org.cyberix.android.app.smart_home_services.R

@StabilityInferred(parameters = 0)
class CyberixFloatingButton(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Assigned once in init from the inflated row, and used by every setter afterwards.
     */
    private val binding: IconRowBinding

    /**
     * Current label and icon; each setter checks the other field to decide whether the icon needs
     * its right-hand gap.
     */
    private var text: String? = null
    private var icon: Drawable? = null

    /**
     * Exposed so callers can show the badge; it starts hidden and is added to this layout only at
     * the end of init.
     */
    val badge: CyberixBadge = CyberixBadge(context).apply {
        visibility = View.GONE
        setBadgeSize(BadgeStyle.LARGE)
    }

    init {
        // Inflated without attaching, then added explicitly, so the row becomes the first child
        // and the badge added later draws above it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_floating_action_button, this, false)
        addView(view)
        val root = view as LinearLayout
        // The layout must contain iconFab and textFab; a missing view fails construction with that
        // view's resource name in the message.
        val iconFab: ImageView = SharedHelpers.findChildViewById(view, R.id.iconFab)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iconFab))
        val textFab: TextView = SharedHelpers.findChildViewById(view, R.id.textFab)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textFab))
        binding = IconRowBinding(root, root, iconFab, textFab)

        // Attribute indices: 0 is the icon, 1 the primary flag (default true), 2 the round flag
        // (default false), 3 the text.
        val array = context.theme.obtainStyledAttributes(attrs, StyleAttrs.floatingActionButton, 0, 0)
        try {
            val isPrimaryFab = array.getBoolean(1, true)

            val round = array.getBoolean(2, false)

            text = array.getString(3)
            icon = array.getDrawable(0)

            // Only non-empty text is rejected here, so a secondary button with an empty string
            // passes this check.
            if (!isPrimaryFab && !text.isNullOrEmpty()) {
                throw IllegalArgumentException("Secondary fab cannot have text")
            }

            // The 6 dp right padding separates icon from label; left, top and bottom come from
            // this outer layout's own padding, not the icon's.
            if (text != null && icon != null) {
                binding.icon.setPadding(
                    paddingLeft,
                    paddingTop,
                    6.dpToPixels(context),
                    paddingBottom
                )
            }

            // A secondary button is a 40 dp square with 8 dp padding on every side, leaving 40 −
            // 16 = 24 dp of content around the 21 dp centred icon.
            if (!isPrimaryFab) {
                binding.icon.setSquareSize(21.dpToPixels(context))
                binding.root.gravity = Gravity.CENTER

                binding.root.setSquareSize(40.dpToPixels(context))
                val padding = 8.dpToPixels(context)
                binding.root.setPadding(padding, padding, padding, padding)

            }

            if (icon != null) {
                binding.icon.setImageDrawable(icon)
                binding.icon.visibility = View.VISIBLE
            }

            if (text != null) {
                binding.label.text = text
                binding.label.visibility = View.VISIBLE
            }

            // The round style replaces any earlier sizing: 44 dp minus 2 × 10 dp padding leaves 24
            // dp, exactly the icon size. Any non-null text, even an empty one, then throws, and
            // the finally block still recycles the array.
            if (round) {
                binding.root.setSquareSize(44.dpToPixels(context))

                val padding = 10.dpToPixels(context)
                binding.root.setPadding(padding, padding, padding, padding)

                binding.icon.setSquareSize(24.dpToPixels(context))
                binding.icon.imageTintList = context.getColorStateList(R.color.icon_action_button_rounded)

                if (text != null) {
                    throw IllegalArgumentException("Text in roundFloatingButton must be null")
                }
                binding.root.setBackgroundResource(R.drawable.floating_action_button_round)
            } else {

                // The branch body chooses the icon tint (and, for primary buttons, the label font
                // and colour) as a side effect before yielding the background drawable.
                binding.root.setBackgroundResource(
                    if (isPrimaryFab) {
                        binding.icon.imageTintList = context.getColorStateList(R.color.icon_action_button_brand)

                        binding.label.setTextAppearance(R.style.font_button_m)
                        binding.label.setTextColor(context.getColorStateList(R.color.text_action_button_brand))

                        R.drawable.floating_action_button_brand
                    } else {
                        binding.icon.imageTintList = context.getColorStateList(R.color.icon_action_button_secondary)

                        R.drawable.floating_action_button_secondary
                    }
                )
            }
        } finally {
            array.recycle()
        }
        // Making the outer frame clickable and focusable lets the whole button, badge included,
        // receive taps and focus.
        isClickable = true
        isFocusable = true

        // Clipping is off so the badge's negative margins can draw outside this layout's bounds.
        clipChildren = false
        clipToPadding = false
        LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.RIGHT or Gravity.TOP
        ).apply {
            // Negative margins of 8 dp up and 4 dp right push the badge past the corner.
            topMargin = (-8).dpToPixels(context)
            rightMargin = (-4).dpToPixels(context)
        }.also { addView(badge, it) }
    }

    /**
     * The icon is always made visible, even for a null drawable; the round and secondary checks
     * from init are not applied again here.
     */
    fun setIcon(icon: Drawable?) {
        this.icon = icon
        if (text != null) {
            binding.icon.setPadding(
                paddingLeft,
                paddingTop,
                6.dpToPixels(context),
                paddingBottom
            )
        }
        binding.icon.setImageDrawable(icon)
        binding.icon.visibility = View.VISIBLE

    }

    /**
     * Mirrors setIcon: the gap goes on the icon only if an icon is already set, and the label is
     * always shown.
     */
    fun setText(fabText: String) {
        this.text = fabText
        if (icon != null) {
            binding.icon.setPadding(
                paddingLeft,
                paddingTop,
                6.dpToPixels(context),
                paddingBottom
            )
        }
        binding.label.text = text
        binding.label.visibility = View.VISIBLE

    }

    fun setTextResource(resId: Int) {
        setText(resources.getString(resId))

    }

    fun setIconResource(resId: Int) {
        setIcon(resId.toDrawable(context))

    }
}
