/*
 * Builds a text button with optional left and right icons from an inflated layout reached through
 * the views holder. Construction looks up the required views, and then the init block reads
 * StyleAttrs.switchAttrs for text, icons, colors and text style before recycling the array. Later
 * setters change the text, icons, colors or font one at a time. setEnabled copies the state onto
 * every inner view, and the icon setters show or hide an icon depending on whether a drawable is
 * given.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import drawables.DrawableUtils
import holders.ChannelErrorHandler
import org.cyberix.android.app.smart_home_services.R
import theme.ColorPreference
import viewtools.ViewLookup
import app.ui.widgets.PlainButtonStyle
import app.ui.widgets.StyleAttrs

class CyberixButtonPlain(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {

    // Ссылки на компоненты кнопки; при отсутствии обязательной view в разметке бросается исключение
    private val views: ChannelErrorHandler = run {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_button_plain, this, false)
        addView(view)
        val rootView = view as LinearLayout
        // missingId always holds the ID being looked up, so the exception names the first view the
        // layout lacks, for example R.id.textButton when both icons are found.
        var missingId = R.id.iconLeft
        val iconLeft = ViewLookup.findChild(view, R.id.iconLeft) as ImageView?
        if (iconLeft != null) {
            missingId = R.id.iconRight
            val iconRight = ViewLookup.findChild(view, R.id.iconRight) as ImageView?
            if (iconRight != null) {
                missingId = R.id.textButton
                val text = ViewLookup.findChild(view, R.id.textButton) as TextView?
                if (text != null) {
                    // rootView fills two holder slots.
                    return@run ChannelErrorHandler(rootView, rootView, iconLeft, iconRight, text, 3)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, StyleAttrs.switchAttrs, 0, 0)
        try {
            val buttonText = attributes.getString(5)
            val leftIcon = attributes.getDrawable(1)
            val rightIcon = attributes.getDrawable(3)
            val textColor = attributes.getColorStateList(4)
                ?: context.getColorStateList(R.color.text_color_button_plain_brand)

            val iconColorList = attributes.getColorStateList(0)
                ?: context.getColorStateList(R.color.icon_color_button_plain_brand)

            // The stored int is an index into ColorPreference.entries; the default 0 picks the
            // first entry, and a value outside the entries throws IndexOutOfBoundsException during
            // inflation.
            val textStyleIndex = attributes.getInt(2, 0)
            val textStyle = ColorPreference.entries[textStyleIndex]
            setTextStyle(textStyle)

            // Text color is applied only together with XML text; without text, the layout's color
            // stays until setTextColorStateList is called.
            buttonText?.let {
                views.text.text = it
                views.text.setTextColor(textColor)
            }

            // Tint is applied only to icons given in XML; icons set later through
            // setLeftIconButtonPlain or setRightIconButtonPlain keep whatever tint the view
            // already has.
            leftIcon?.also {
                views.iconLeft.setImageDrawable(it)
                views.iconLeft.visibility = VISIBLE
                views.iconLeft.imageTintList = iconColorList
            }

            rightIcon?.also {
                views.iconRight.setImageDrawable(it)
                views.iconRight.visibility = VISIBLE
                views.iconRight.imageTintList = iconColorList
            }

        } finally {
            attributes.recycle()
        }

        isClickable = true
        isFocusable = true
    }

    fun setTextStyle(textStyle: ColorPreference) {
        // The when covers every ColorPreference entry, so adding an entry stops compilation until
        // it is mapped here.
        val textStyle = when (textStyle) {
            ColorPreference.NORMAL -> R.style.font_button_s
            ColorPreference.PREFERRED -> R.style.font_button_s_strong
        }
        views.text.setTextAppearance(textStyle)
    }

    /**
     * Bold uses font_button_strong, a different style from font_button_s_strong, which
     * setTextStyle picks for PREFERRED.
     */
    fun setBoldFont(isBold: Boolean) {
        if (isBold) {
            views.text.setTextAppearance(R.style.font_button_strong)
        } else {
            views.text.setTextAppearance(R.style.font_button_s)
        }
    }

    /**
     * Only the two colors change; fonts, text and icons keep their current values.
     */
    fun setButtonStyle(plainButtonStyle: PlainButtonStyle) {
        setIconColorStateListResource(plainButtonStyle.getIconColor())
        setTextColorStateListResource(plainButtonStyle.getTextColor())
    }

    override fun setEnabled(enabled: Boolean) {
        // Each inner view gets the state, so their own color selectors respond.
        super.setEnabled(enabled)
        views.text.isEnabled = enabled
        views.iconRight.isEnabled = enabled
        views.iconLeft.isEnabled = enabled
        views.root.isEnabled = enabled
    }

    fun setIconColorStateList(iconColorStateList: ColorStateList) {
        views.iconRight.imageTintList = iconColorStateList
        views.iconLeft.imageTintList = iconColorStateList
    }

    fun setIconColorStateListResource(@ColorRes iconColorRes: Int) {
        setIconColorStateList(resources.getColorStateList(iconColorRes, null))
    }

    fun setLeftIconButtonPlain(leftIconDrawable: Drawable?) {
        // The icon is hidden first, so null leaves it hidden and a drawable makes it visible.
        views.iconLeft.visibility = GONE
        leftIconDrawable?.also {
            views.iconLeft.setImageDrawable(leftIconDrawable)
            views.iconLeft.visibility = VISIBLE
        }

    }

    fun setLeftIconButtonPlainResource(@DrawableRes leftIconResource: Int) {
        setLeftIconButtonPlain(DrawableUtils.getDrawable(leftIconResource, context))
    }

    fun setRightIconButtonPlain(rightIconDrawable: Drawable?) {
        views.iconRight.visibility = GONE
        rightIconDrawable?.also {
            views.iconRight.setImageDrawable(rightIconDrawable)
            views.iconRight.visibility = VISIBLE
        }
    }

    fun setRightIconButtonPlainResource(@DrawableRes rightIconResource: Int) {
        setRightIconButtonPlain(DrawableUtils.getDrawable(rightIconResource, context))
    }

    /**
     * No requestLayout is made here; TextView.setText requests a layout by itself when the new
     * text needs one.
     */
    fun setText(text: String) {
        views.text.text = text
    }

    fun setTextColorStateList(textColorStateList: ColorStateList) {
        views.text.setTextColor(textColorStateList)
    }

    fun setTextColorStateListResource(@ColorRes textColorRes: Int) {
        setTextColorStateList(resources.getColorStateList(textColorRes, null))
    }
}
