/*
 * Builds a styled button from an inflated layout that holds a left icon, a right icon, a text
 * label and an CyberixSpinner, all reached through the views holder. Construction first inflates and
 * checks that layout, then setupView reads the XML attributes once and sets the background, text,
 * icon tints and spinner color. The leftIcon and rightIcon fields record which icons exist, so
 * hideLoading can show again only those that showLoading hid. Public setters each change one part
 * after construction, and setEnabled and isEnabled keep the enabled state on the inner views as
 * well as on this layout.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixButtonBinding as SwitchHouseHolder
import drawables.DrawableUtils as ColorStateUtils
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import viewtools.ViewLookup
import app.ui.widgets.ButtonStyle
import app.ui.widgets.ButtonTextSize
import app.ui.widgets.ItemSize
import app.ui.widgets.StyleAttrs

/**
 * View для стилизованных кнопок Cyberix.
 *
 * Этот кастомный View расширяет LinearLayout и позволяет использовать кнопки с иконками, текстом и загрузчиком.
 * Также поддерживает различные стили и параметры (размеры текста, иконок, состояние загрузки).
 */
class CyberixButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    // Ссылки на компоненты кнопки; при отсутствии обязательной view в разметке бросается исключение
    private val views: SwitchHouseHolder = run {
        // Inflating with attachToRoot set to false and then calling addView places the layout as a
        // child of this LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_button, this, false)
        addView(view)
        // missingId is moved forward just before each lookup, so a null result makes the exception
        // below name exactly that ID; for example, a layout without buttonText fails with the
        // resource name of R.id.buttonText.
        var missingId = R.id.button_icon_left
        val iconLeft = ViewLookup.findChild(view, R.id.button_icon_left) as ImageView?
        if (iconLeft != null) {
            missingId = R.id.buttonIconRight
            val iconRight = ViewLookup.findChild(view, R.id.buttonIconRight) as ImageView?
            if (iconRight != null) {
                val rootView = view as LinearLayout
                missingId = R.id.buttonText
                val text = ViewLookup.findChild(view, R.id.buttonText) as TextView?
                if (text != null) {
                    missingId = R.id.progressBar
                    val spinner = ViewLookup.findChild(view, R.id.progressBar) as CyberixSpinner?
                    if (spinner != null) {
                        // Reached only when all four lookups succeed; rootView is passed twice, so
                        // two holder slots refer to the same inflated LinearLayout.
                        return@run SwitchHouseHolder(rootView, iconLeft, iconRight, rootView, text, spinner)
                    }
                }
            }
        }
        // Any absent view ends construction here instead of leaving a half-built button.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // Хранение иконок для кнопки
    private var leftIcon: Drawable? = null
    private var rightIcon: Drawable? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below views, leftIcon and rightIcon; placed above views, setupView would read an
     * uninitialized holder.
     */
    init {
        setupView(context, attrs)
    }

    /**
     * Настройка кнопки с учетом переданных атрибутов.
     * Устанавливает стили, иконки, текст и другие параметры.
     */
    private fun setupView(context: Context, attrs: AttributeSet?) {
        // The indices used below are positions in StyleAttrs.listItemAttrs, so reordering that
        // array changes which value each index reads.
        val attributes =
            context.theme.obtainStyledAttributes(attrs, StyleAttrs.listItemAttrs, 0, 0)

        isClickable = true
        isFocusable = true

        try {
            // Keeping the drawables in fields lets hideLoading decide which icons to show again.
            leftIcon = attributes.getDrawable(2)
            rightIcon = attributes.getDrawable(3)

            // When XML gives no background, the brand background drawable is used.
            val drawableBackground =
                attributes.getDrawable(0) ?: DrawableUtils.getDrawable(R.drawable.button_background_brand, context)
            val spinnerColor = attributes.getColor(
                8,
                context.getColor(R.color.icon_brand_on_bg_accent)
            )

            // The default is the STRONG size, so a button without a size attribute gets
            // font_button_strong.
            val fontSize = attributes.getInt(
                7,
                ButtonTextSize.BUTTON_TEXT_SIZE_STRONG.getFontSize()
            )

            applyTextSize(fontSize)

            // The spinner is colored and sized SMALL here while it is still hidden, so showLoading
            // only has to show it.
            views.tertiary.setIndicatorColor(spinnerColor)
            views.tertiary.setSpinnerSize(ItemSize.SMALL)

            // An icon view is made visible only when XML supplies a drawable; otherwise it keeps
            // the visibility set in the layout.
            leftIcon?.also {
                views.host.visibility = VISIBLE
                views.host.setImageDrawable(it)
            }

            rightIcon?.also {
                views.primary.setImageDrawable(it)
                views.primary.visibility = VISIBLE
            }

            // The background goes on views.label, the same view whose size showLoading pins and
            // whose enabled state isEnabled reports.
            views.label.background = drawableBackground
            views.secondary.text = attributes.getString(4)
            // Gravity falls back to NO_GRAVITY when the attribute is absent.
            views.secondary.gravity = attributes.getInt(6, Gravity.NO_GRAVITY)
            // Both color lists fall back to brand selector resources when XML gives none.
            val iconColor = attributes.getColorStateList(1) ?: context.getColorStateList(R.color.cyberix_button_selector_icon_brand)
            val textColor = attributes.getColorStateList(5) ?: context.getColorStateList(R.color.cyberix_button_selector_text_brand)

            views.secondary.setTextColor(textColor)

            // The same tint list goes to both icon views, whether or not they are visible.
            views.host.imageTintList = iconColor
            views.primary.imageTintList = iconColor
        } finally {
            attributes.recycle()
        }
    }

    /**
     * Управляет кликабельностью родительского LinearLayout.
     */
    private fun setClickableParent(state: Boolean) {
        // Only a ViewGroup parent is changed; a null parent or a parent of another type is skipped
        // without error.
        views.container.parent?.also {
            if (it is ViewGroup) it.isClickable = state
        }
    }

    /**
     * Применяет стиль текста на основе выбранного размера шрифта.
     */
    fun applyTextSize(fontSize: Int) {
        // A value that matches none of the three sizes leaves the current text appearance
        // unchanged.
        when (fontSize) {
            ButtonTextSize.BUTTON_TEXT_SIZE_STRONG.getFontSize() -> views.secondary.setTextAppearance(R.style.font_button_strong)
            ButtonTextSize.BUTTON_TEXT_SIZE_MEDIUM.getFontSize() -> views.secondary.setTextAppearance(R.style.font_button_m)
            ButtonTextSize.BUTTON_TEXT_SIZE_LARGE.getFontSize() -> views.secondary.setTextAppearance(R.style.font_button_l)
        }
    }

    /**
     * Включает режим отображения загрузки, скрывая текст и иконки кнопки.
     */
    fun showLoading() {
        // The spinner is shown first, and then the text and both icons are hidden.
        views.tertiary.show()
        views.secondary.isVisible = false
        views.host.isVisible = false
        views.primary.isVisible = false
        // The size is read before the next layout pass, so width and height still hold the size
        // measured with text and icons, and the label does not shrink to the spinner; if this is
        // called before the first layout, both values are 0.
        views.label.layoutParams.width = views.label.width
        views.label.layoutParams.height = views.label.height
        views.label.requestLayout()

        views.tertiary.isVisible = true
        // Clicks on the parent stay off until hideLoading turns them back on.
        setClickableParent(false)
    }

    /** Whether the spinner shows in place of the label; setting it runs showLoading or hideLoading. */
    var isLoading: Boolean
        get() = views.tertiary.isVisible
        set(value) {
            if (value) showLoading() else hideLoading()
        }

    /** showLoading under the name the settings and sign-in screens call. */
    fun startLoading() = showLoading()

    /** hideLoading under the name the settings and sign-in screens call. */
    fun stopLoading() = hideLoading()

    /**
     * Отключает режим загрузки и возвращает исходное состояние.
     */
    fun hideLoading() {
        views.secondary.isVisible = true
        // An icon comes back only if a drawable is stored, so a button without a left icon still
        // has none after loading.
        if (leftIcon != null) views.host.isVisible = true
        if (rightIcon != null) views.primary.isVisible = true
        views.tertiary.hide()
        // The pixel size pinned by showLoading is replaced with MATCH_PARENT, so the label fills
        // the button again.
        views.label.layoutParams.width = LayoutParams.MATCH_PARENT
        views.label.layoutParams.height = LayoutParams.MATCH_PARENT
        views.label.requestLayout()
        // Visibility is set to GONE so the hidden spinner takes no space in the layout.
        views.tertiary.visibility = GONE

        setClickableParent(true)
    }

    /**
     * The result comes from views.label, which setEnabled keeps in step.
     */
    override fun isEnabled(): Boolean {
        return views.label.isEnabled
    }

    /**
     * Устанавливает фон кнопки.
     */
    fun setBackgroundButton(backgroundDrawable: Drawable?) {
        views.label.background = backgroundDrawable
    }

    /**
     * Устанавливает фон кнопки по ресурсу.
     */
    fun setBackgroundButtonResource(@DrawableRes backgroundDrawable: Int) {
        setBackgroundButton(DrawableUtils.getDrawable(backgroundDrawable, context))
    }

    /**
     * Устанавливает иконку слева от текста.
     */
    fun setButtonIconLeft(drawableLeft: Drawable?) {
        // The drawable is stored before the view changes, so a later hideLoading sees the new
        // value; null clears it and hides the icon.
        leftIcon = drawableLeft
        with(views.host) {
            if (drawableLeft != null) {
                visibility = VISIBLE
                setImageDrawable(drawableLeft)
            } else {
                visibility = GONE
            }
        }
        // Showing or hiding an icon changes the content width, so a new layout pass is requested.
        requestLayout()
    }

    /**
     * Устанавливает иконку слева по ресурсу.
     */
    fun setButtonIconResourceLeft(@DrawableRes iconDrawableLeft: Int) {
        setButtonIconLeft(DrawableUtils.getDrawable(iconDrawableLeft, context))
    }

    /**
     * Устанавливает иконку справа от текста по ресурсу.
     */
    fun setButtonIconResourceRight(@DrawableRes iconDrawableRight: Int) {
        setButtonIconRight(DrawableUtils.getDrawable(iconDrawableRight, context))
    }

    /**
     * Устанавливает иконку справа от текста.
     */
    fun setButtonIconRight(drawableRight: Drawable?) {
        rightIcon = drawableRight
        with(views.primary) {
            if (drawableRight != null) {
                visibility = VISIBLE
                setImageDrawable(drawableRight)
            } else {
                visibility = GONE
            }
        }
        requestLayout()
    }

    /**
     * Устанавливает стиль кнопки из переданного типа.
     */
    fun setButtonStyle(buttonType: ButtonStyle) {
        // Background, text color and icon color are each applied only when their resource resolves
        // to non-null; the progress color is always set.
        DrawableUtils.getDrawable(buttonType.getBackgroundColor(), context)?.also {
            setBackgroundButton(it)
        }
        ColorStateUtils.getColorStateList(buttonType.getTextColor(), context)
            ?.also { setTextColorStateList(it) }
        ColorStateUtils.getColorStateList(buttonType.getIconColor(), context)
            ?.also { setIconColorStateList(it) }
        setProgressBarColorRes(buttonType.getProgressColor())
    }

    override fun setEnabled(isEnabled: Boolean) {
        // A ViewGroup does not pass its enabled state to its children, so each inner view is
        // updated here for its own state-based drawables and colors.
        super.setEnabled(isEnabled)
        views.label.isEnabled = isEnabled
        views.secondary.isEnabled = isEnabled
        views.host.isEnabled = isEnabled
        views.primary.isEnabled = isEnabled
    }

    /**
     * Устанавливает цвет иконки, если указано состояние.
     */
    fun setIconColorStateList(iconColor: ColorStateList?) {
        // A null list is ignored, which leaves the current tint in place.
        iconColor?.also {
            views.primary.imageTintList = iconColor
            views.host.imageTintList = iconColor
        }
    }

    fun setIconColorStateListResource(@ColorRes iconColor: Int) {
        setIconColorStateList(resources.getColorStateList(iconColor, null))
    }

    /**
     * Устанавливает цвет индикатора загрузки.
     */
    fun setProgressBarColor(indicatorColor: Int) {
        views.tertiary.setIndicatorColor(indicatorColor)
    }

    fun setProgressBarColorRes(@ColorRes indicatorColorRes: Int) {
        // Resources.getColor throws NotFoundException for an unknown ID.
        setProgressBarColor(resources.getColor(indicatorColorRes, null))
    }

    /**
     * Устанавливает текст кнопки.
     */
    fun setText(text: Int) {
        // The Int is a string resource ID passed to TextView.setText(int), not a number to
        // display.
        views.secondary.setText(text)
        // New text can change the width, so a new layout pass is requested.
        requestLayout()
    }

    fun setText(text: String) {
        views.secondary.text = text
        requestLayout()
    }

    /**
     * Устанавливает цвет текста.
     */
    fun setTextColorStateList(textColor: ColorStateList) {
        views.secondary.setTextColor(textColor)
    }

    fun setTextColorStateListResource(@ColorRes textColor: Int) {
        val drawable = resources.getColorStateList(textColor, null)
        setTextColorStateList(drawable)
    }

    /**
     * Устанавливает стиль текста кнопки.
     */
    fun setTextStyleButton(fontSizeButton: ButtonTextSize) {
        applyTextSize(fontSizeButton.getFontSize())
    }
}
