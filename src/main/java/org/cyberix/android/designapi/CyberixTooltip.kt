/*
 * Builds a tooltip by inflating a fixed layout into this LinearLayout, gathering its child views
 * into a HouseScreenHolder, and then configuring them from XML attributes. Each optional part
 * (plain button, close button, hint text, icon, title) keeps the layout's own visibility unless an
 * attribute or a matching setter gives it content, which also makes it visible. The public setters
 * change the same parts after construction. Each resource-id variant resolves its id and passes
 * the value to the matching value setter. The short mode is applied last in init, so it overrides
 * visibility chosen by the earlier steps.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import drawables.DrawableUtils
import app.common.snackbar.AppUtils
import app.ui.binding.HouseScreenHolder
import app.ui.widgets.ContentMarker
import app.ui.widgets.LayoutMarker
import app.ui.widgets.StyleAttrs
import app.ui.widgets.TooltipClickListener
import androidx.viewbinding.ViewBindings.findChildViewById
import org.cyberix.android.app.smart_home_services.R

@StabilityInferred(parameters = 0)
class CyberixTooltip(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /**
     * Assigned once in init. A missing child view makes the constructor throw, so after
     * construction every view in the holder is non-null.
     */
    val binding: HouseScreenHolder

    /**
     * Assigning this property directly only stores the flag. Views change only through
     * setIsShortTooltip or the call at the end of init.
     */
    var isShortTooltip: Boolean = false

    init {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // the single child of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_tooltip, this, false)
        addView(view)
        binding = run {
            // the id of the first view that is not found is reported
            var missingId = R.id.buttonPlain
            val buttonPlain = findChildViewById(view, R.id.buttonPlain) as CyberixButtonPlain?
            if (buttonPlain != null) {
                missingId = R.id.closeButton
                val closeButton = findChildViewById(view, R.id.closeButton) as ImageButton?
                if (closeButton != null) {
                    // Unchecked cast: the layout root must be a LinearLayout, or construction
                    // fails with a ClassCastException.
                    val root = view as LinearLayout
                    missingId = R.id.hintText
                    val hintText = findChildViewById(view, R.id.hintText) as TextView?
                    if (hintText != null) {
                        missingId = R.id.iconImage
                        val iconImage = findChildViewById(view, R.id.iconImage) as ImageView?
                        if (iconImage != null) {
                            missingId = R.id.title
                            val title = findChildViewById(view, R.id.title) as TextView?
                            if (title != null) {
                                missingId = R.id.topLinear
                                val topLinear = findChildViewById(view, R.id.topLinear) as LinearLayout?
                                if (topLinear != null) {
                                    return@run HouseScreenHolder(
                                        root,
                                        buttonPlain,
                                        closeButton,
                                        hintText,
                                        iconImage,
                                        title,
                                        topLinear
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null. missingId then holds that view's id, which
            // becomes its resource name in the exception message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // The default style attribute and default style resource are both 0, so values come only
        // from the XML attributes and the theme.
        val themeAttrs = context.theme.obtainStyledAttributes(
            attrs,
            StyleAttrs.stateAttrs,
            0,
            0
        )

        try {
            // indices into StyleAttrs.stateAttrs
            val titleTooltip: String? = themeAttrs.getString(10)
            // Read here but acted on only by applyShortTooltip at the end of this block.
            isShortTooltip = themeAttrs.getBoolean(
                7,
                false
            )
            val textTooltip: String? = themeAttrs.getString(1)
            val closeIconDrawable: Drawable? = themeAttrs.getDrawable(0)
            val textPlain: String? = themeAttrs.getString(9)
            val imageDrawable: Drawable? = themeAttrs.getDrawable(5)
            val textColorPlain: ColorStateList? = themeAttrs.getColorStateList(8)
            val leftIconPlain: Drawable? = themeAttrs.getDrawable(3)
            val rightIcon: Drawable? = themeAttrs.getDrawable(4)
            val iconColorPlain: ColorStateList? = themeAttrs.getColorStateList(2)

            // text Plain
            textPlain?.let {
                binding.buttonPlain.apply {
                    setText(it)
                    visibility = VISIBLE
                    setOnClickListener(TooltipClickListener(this@CyberixTooltip, 1))
                }
                // Extra root padding of 12dp top and 4dp bottom is added only when a plain button
                // label is present. setTextPlain sets the same padding.
                binding.root.setPadding(
                    0,
                    AppUtils.dpToPixels(12, context),
                    0,
                    AppUtils.dpToPixels(4, context)
                )

            }
            // textColor PLain

            textColorPlain?.let {
                // Applied independently of the label, so a color given without text still reaches
                // the possibly hidden button.
                binding.buttonPlain.setTextColorStateList(it)
            }

            // image
            imageDrawable?.let {
                // Goes through the public setter, so the icon becomes visible as soon as a
                // drawable attribute exists.
                setImageDrawable(it)
            }

            // iconColorButtonPlain
            iconColorPlain?.let {
                binding.buttonPlain.setIconColorStateList(it)
            }
            // leftIconButtonPlain
            // rightIconButtonPlain
            binding.buttonPlain.apply {
                // Called even when these attributes are absent, so null icons are passed through
                // to the button as they are.
                setLeftIconButtonPlain(leftIconPlain)
                setRightIconButtonPlain(rightIcon)
            }

            // The top row is hidden only when it would hold neither a close icon nor a title. If
            // either is present, it keeps its layout visibility.
            if(closeIconDrawable == null && titleTooltip == null){
                binding.topLinear.visibility = GONE
            }

            /*
                textTooltip
             */
            textTooltip?.let {
                binding.hintText.apply {
                    text = it
                    visibility = VISIBLE
                }
            }
            /*
                closeIconDrawable
             */
            closeIconDrawable?.let {
                binding.closeButton.apply {
                    setImageDrawable(it)
                    visibility = VISIBLE
                    setOnClickListener(TooltipClickListener(this@CyberixTooltip, 2))
                }
            }
            /*
                titleTooltip
             */
            titleTooltip?.let {
                binding.title.apply {
                    text = it
                    visibility = VISIBLE
                }

            }
            // Must run after all other attribute handling, because it hides the plain button and
            // top row that the steps above may have made visible.
            applyShortTooltip()
        } finally {
            // Sits in finally so the TypedArray is recycled even when one of the steps above
            // throws.
            themeAttrs.recycle()
        }
    }
    private fun applyShortTooltip() {
        // Only the true case changes views. When false, the current visibility and hint color are
        // left as they are.
        if (isShortTooltip) {
            binding.buttonPlain.visibility = GONE
            binding.topLinear.visibility = GONE
            binding.hintText.setTextColor(context.getColor(R.color.text))
        }
    }

    // short tooltip
    fun setIsShortTooltip(shortTooltip: Boolean) {
        isShortTooltip = shortTooltip
        // Passing false does not re-show the plain button or top row that an earlier true had
        // hidden.
        applyShortTooltip()
    }

    // set image drawable
    fun setImageDrawable(drawable: Drawable) {
        // Any drawable makes the icon visible. Nothing in this class hides it again.
        binding.iconImage.apply {
            setImageDrawable(drawable)
            visibility = VISIBLE
        }
    }

    fun setImageResource(drawable: Int) {
        binding.iconImage.apply {
            setImageResource(drawable)
            visibility = VISIBLE
        }
    }
    // set close icon drawable
    fun setCloseIconDrawable(drawable: Drawable?) {
        // The button is made visible even when the drawable is null, and any earlier click
        // listener on it is replaced.
        binding.topLinear.visibility = VISIBLE
        binding.closeButton.apply {
            visibility = VISIBLE
            setImageDrawable(drawable)
            setOnClickListener(TooltipClickListener(this@CyberixTooltip, 0))
        }
    }

    fun setCloseIconDrawableResource(drawable: Int) {
        // The drawable may be null, and setCloseIconDrawable still shows the button in that case.
        val drawableValue: Drawable? = DrawableUtils.getDrawable(drawable, context)
        setCloseIconDrawable(drawableValue)
    }

    // title tooltip
    fun setTitleTooltip(text: String) {
        // The top row may have been hidden in init when neither a title nor a close icon was
        // given, so it is shown again here.
        binding.topLinear.visibility = VISIBLE
        binding.title.apply {
            visibility = VISIBLE
            this.text = text
        }
    }

    fun setTitleTooltipResource(title: Int) {
        val text = resources.getString(title)
        setTitleTooltip(text)
    }

    // text Tooltip
    fun setTextTooltip(text: String) {
        binding.hintText.apply {
            visibility = VISIBLE
            this.text = text
        }
    }

    fun setTextTooltipResource(text: Int) {
        val textValue = resources.getString(text)
        setTextTooltip(textValue)
    }

    // TextColorPlain
    fun setTextColorPlain(buttonPlainColor: ColorStateList) {
        binding.buttonPlain.setTextColorStateList(buttonPlainColor)
    }

    fun setTextColorPlainResource(buttonPlainColor: Int) {
        // With a null theme, theme attributes inside the color state list are not resolved.
        val colorPlain = resources.getColorStateList(buttonPlainColor, null)
        setTextColorPlain(colorPlain)
    }

    // icon Color plain
    fun setIconColorPlain(iconColor: ColorStateList) {
        binding.buttonPlain.setIconColorStateList(iconColor)
    }

    fun setIconColorPlainResource(iconColor: Int) {
        val colorStateList = resources.getColorStateList(iconColor, null)
        setIconColorPlain(colorStateList)
    }

    // TEXT PLAIN
    fun setTextPlain(textPlain: String) {
        // Same effect as the plain-text attribute in init: the button becomes visible, gets its
        // label and a click listener, and the root gets the extra padding.
        binding.buttonPlain.apply {
            visibility = VISIBLE
            setText(textPlain)
            setOnClickListener(TooltipClickListener(this@CyberixTooltip, 3))
        }
        binding.root.setPadding(
            0,
            AppUtils.dpToPixels(12, context),
            0,
            AppUtils.dpToPixels(4, context)
        )
    }

    fun setTextPlainResource(textPlain: Int) {
        val _textPlain = resources.getString(textPlain)
        setTextPlain(_textPlain)
    }

    fun setLeftIconPlain(leftIcon: Drawable?){
        // A null icon is passed straight to the button.
        binding.buttonPlain.setLeftIconButtonPlain(leftIcon)
    }

    fun setLeftIconPlainResource(leftIcon: Int){
        val icon = DrawableUtils.getDrawable(leftIcon, context)
        setLeftIconPlain(icon)
    }

    fun setRightIconPlain(rightIcon: Drawable?){
        binding.buttonPlain.setRightIconButtonPlain(rightIcon)
    }

    fun setRightIconPlainResource(rightIcon: Int){
        val righIcon = DrawableUtils.getDrawable(rightIcon, context)
        setRightIconPlain(righIcon)
    }

    fun setButtonPlainClickListener(onButtonPlainClickListener: LayoutMarker){

    }
    fun setCloseButtonClickListener(onCloseButtonClickListener: ContentMarker){

    }


}
