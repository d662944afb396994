/*
 * Builds a banner with an optional tinted icon, a title block or a body text, up to two plain
 * buttons and an optional close button. The constructor reads styled attributes and pushes them
 * into the binding, and the public setters change single parts afterwards. Two visibility rules
 * hold on every path: the title group and the body text are never shown together, and the buttons
 * group is visible only while at least one button is. For that reason every button-text change
 * ends by recomputing the group. Null strings and null resource ids become empty text.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixBannerBinding as PaymentActivityBinding
import org.cyberix.android.app.smart_home_services.R
import drawables.DrawableUtils
import widgets.ButtonClickListener
import app.ui.widgets.BannerListener
import app.ui.widgets.Callback
import app.ui.widgets.ClickActionListener
import app.ui.widgets.ColorRole
import app.ui.widgets.StyleAttrs

/**
 * Compound view whose single child is the inflated banner layout. All of its state lives in the
 * views reached through binding.
 */
@StabilityInferred(parameters = 0)
class CyberixBanner(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Declared above init so the binding exists when the attributes are applied, since
     * initializers and init blocks run in declaration order.
     */
    internal val binding: PaymentActivityBinding = inflateView(context)
    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, StyleAttrs.dialogAttrs,
            0, 0
        )
        try {
            val drawable = typedArray.getDrawable(1)
            // -1 is the value used when no icon color is set. The icon is tinted only when
            // findByOrdinal returns a role for the stored value.
            val colorId = typedArray.getInt(2, -1)
            val titleVisibility = typedArray.getBoolean(
                4,
                false
            )
            val titleTitle = typedArray.getString(14) ?: ""
            val headerTitle = typedArray.getString(13) ?: ""
            val bodyTitle = typedArray.getString(0) ?: ""
            val leftButtonText = typedArray.getString(8) ?: ""
            // Buttons default to BRAND's ordinal, so a button without a style attribute still gets
            // a lookup for BRAND's text and icon colors.
            val leftButtonStyle = typedArray.getInt(
                7,
                ColorRole.BRAND.ordinal
            )
            val drawableLeft = typedArray.getDrawable(
                5
            )
            val drawableRight = typedArray.getDrawable(
                6
            )
            val rightButtonText = typedArray.getString(12) ?: ""
            val rightButtonStyle = typedArray.getInt(
                11,
                ColorRole.BRAND.ordinal
            )
            val drawableRightIconLeft = typedArray.getDrawable(
                9
            )
            val drawableRightIconRight = typedArray.getDrawable(
                10
            )
            val closeIconEnabled = typedArray.getBoolean(
                3,
                false
            )
            binding.apply {
                icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
                icon.setImageDrawable(drawable)
                ColorRole.findByOrdinal(colorId)?.let {
                    icon.setImageTintList(context.getColorStateList(it.iconColor))
                }
                payButton.text = titleTitle
                header.text = headerTitle
                textBody.text = bodyTitle

                // A true flag shows the title group and hides the body text; false does the
                // reverse.
                updateTitleAndBody(titleVisibility)

                // A button appears only when its text is non-empty. Its icons and colors are
                // applied even while it is hidden and stay in place if a later text setter shows
                // it.
                buttonLeft.visibility = if (leftButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                buttonLeft.setLeftIconButtonPlain(drawableLeft)
                buttonLeft.setRightIconButtonPlain(drawableRight)
                ColorRole.findByOrdinal(leftButtonStyle)?.let {
                    buttonLeft.setTextColorStateListResource(it.textColor)
                    buttonLeft.setIconColorStateListResource(it.iconColor)
                }
                buttonLeft.setText(leftButtonText)
                buttonRight.visibility = if (rightButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                buttonRight.setLeftIconButtonPlain(drawableRightIconLeft)
                buttonRight.setRightIconButtonPlain(drawableRightIconRight)
                ColorRole.findByOrdinal(rightButtonStyle)?.let {
                    buttonRight.setTextColorStateListResource(it.textColor)
                    buttonRight.setIconColorStateListResource(it.iconColor)
                }
                buttonRight.setText(rightButtonText)
                // Must follow both button visibility assignments, because the group state is
                // derived from them.
                updateButtonsGroupVisibility()

                buttonClose.visibility = if (closeIconEnabled) View.VISIBLE else View.GONE
            }
        }finally {
            typedArray.recycle()
        }
    }
    /**
     * Inflates the banner layout without attaching it, adds it as the only child and looks up
     * every required view in order. missingId is set before each lookup so the exception names the
     * first absent view. The barrier is looked up only to require its presence and is not kept in
     * the binding.
     */
    private fun inflateView(context: Context): PaymentActivityBinding {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_cyberix_banner,
            this,
            false
        )
        addView(view)
        var missingId = R.id.buttonClose
        run {
            val buttonClose = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.buttonClose)
                ?: return@run
            missingId = R.id.buttonLeft
            val buttonLeft = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.buttonLeft)
                ?: return@run
            missingId = R.id.buttonRight
            val buttonRight = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.buttonRight)
                ?: return@run
            missingId = R.id.buttonsBarrier
            ViewBindings.findChildViewById<Barrier>(view, R.id.buttonsBarrier)
                ?: return@run
            missingId = R.id.buttonsGroup
            val buttonsGroup = ViewBindings.findChildViewById<Group>(view, R.id.buttonsGroup)
                ?: return@run
            missingId = R.id.icon
            val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
                ?: return@run
            missingId = R.id.textBody
            val textBody = ViewBindings.findChildViewById<TextView>(view, R.id.textBody)
                ?: return@run
            missingId = R.id.textSubtitle
            val textSubtitle = ViewBindings.findChildViewById<TextView>(view, R.id.textSubtitle)
                ?: return@run
            missingId = R.id.textTitle
            val textTitle = ViewBindings.findChildViewById<TextView>(view, R.id.textTitle)
                ?: return@run
            missingId = R.id.titleGroup
            val titleGroup = ViewBindings.findChildViewById<Group>(view, R.id.titleGroup)
                ?: return@run
            // Reached only when every lookup succeeds, and the return leaves inflateView because
            // run is inline. The root is cast to ConstraintLayout, which throws ClassCastException
            // if the layout root is another type.
            return PaymentActivityBinding(
                view as ConstraintLayout,
                buttonClose,
                buttonLeft,
                buttonRight,
                buttonsGroup,
                icon,
                textBody,
                textSubtitle,
                textTitle,
                titleGroup
            )
        }
        // A view the banner relies on is absent from the inflated layout
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
    /**
     * Shows buttonsGroup when either button is visible and hides it otherwise. For example, hiding
     * the left button while the right one stays visible keeps the group shown.
     */
    private fun updateButtonsGroupVisibility() {
        val buttonsVisibility = binding.buttonsGroup
        val isLeftButtonVisible = binding.buttonLeft.isVisible
        val isRightButtonVisible = binding.buttonRight.isVisible

        buttonsVisibility.visibility = if (isLeftButtonVisible || isRightButtonVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    /**
     * Sets titleGroup and textBody to opposite visibilities, so exactly one of the two is visible
     * after any call.
     */
    private fun updateTitleAndBody(titleVisibility: Boolean) {
        val headerVisibility = binding.titleGroup
        headerVisibility.visibility = if (titleVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val bodyVisibility = binding.textBody
        bodyVisibility.visibility = if (!titleVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A null role leaves the current tint unchanged rather than clearing it.
     */
    /** Takes the banner off the screen (GONE). */
    fun hide() {
        visibility = View.GONE
    }

    fun setIconColorStyle(colorRole: ColorRole?) {
        binding.apply {
            if (colorRole != null) {
                icon.setImageTintList(context.getColorStateList(colorRole.iconColor))
            }
        }
    }

    fun setTitleVisibility(titleVisibility: Boolean) {
        updateTitleAndBody(titleVisibility)
    }

    fun setCloseButtonEnabled(enabled: Boolean) {
        binding.apply {
            buttonClose.visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * Wraps the listener in a View.OnClickListener that ignores the clicked view; passing null
     * clears the button's listener.
     */
    fun setCloseButtonClickListener(listener: ClickActionListener?) {
        binding.apply {
            buttonClose.setOnClickListener(listener?.let { View.OnClickListener { view -> it.onClick(view) } })
        }
    }

    /** Close-button form for a BannerListener: a click runs its execute. */
    fun setCloseButtonClickListener(listener: BannerListener?) {
        binding.apply {
            buttonClose.setOnClickListener(listener?.let { View.OnClickListener { _ -> it.execute() } })
        }
    }

    fun setLeftButtonClickListener(listener: Callback?) {
        binding.apply {
            buttonLeft.setOnClickListener(listener?.let { View.OnClickListener { _ -> it.execute() } })
        }
    }

    fun setRightButtonClickListener(listener: ButtonClickListener?) {
        binding.apply {
            buttonRight.setOnClickListener(if (listener != null) View.OnClickListener { } else null)
        }
    }

    /**
     * A null drawable sets the icon to GONE, so its space collapses instead of showing an empty
     * image.
     */
    fun setIconDrawable(drawable: Drawable?) {
        binding.apply {
            icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
            icon.setImageDrawable(drawable)
        }
    }

    /**
     * A null id hides the icon; otherwise the id is resolved through DrawableUtils with this
     * view's context.
     */
    fun setIconResource(@DrawableRes iconId: Int?) {
        val imageObject = if (iconId != null) {
            DrawableUtils.resolveDrawable(iconId, context)
        } else null
        setIconDrawable(imageObject)
    }

    /**
     * Null becomes an empty string. Visibility is not touched here and stays under
     * setTitleVisibility.
     */
    fun setTitle(text: String?) {
        binding.apply {
            payButton.text = text ?: ""
        }
    }

    /**
     * A null id passes null on, which setTitle turns into empty text; the other resource setters
     * follow the same pattern.
     */
    fun setTitleResource(@StringRes titleId: Int?) {
        binding.apply {
            val title = if (titleId != null) {
                resources.getString(titleId)
            } else null

            setTitle(title)
        }
    }

    fun setSubtitle(title: String?) {
        binding.apply {
            header.text = title ?: ""
        }
    }

    fun setSubtitleResource(@StringRes titleId: Int?) {
        binding.apply {
            val title = if (titleId != null) {
                resources.getString(titleId)
            } else null

            setSubtitle(title)
        }
    }

    fun setBody(subTitle: String?) {
        binding.apply {
            textBody.text = subTitle ?: ""
        }
    }

    fun setBodyResource(@StringRes subTitleId: Int?) {
        binding.apply {
            val subTitle = if (subTitleId != null) {
                resources.getString(subTitleId)
            } else null

            setBody(subTitle)
        }
    }

    /**
     * Null or empty text hides the button, the text is still stored, and the group is recomputed.
     * Clearing both buttons this way hides the whole buttons group.
     */
    fun setLeftButtonText(text: String?) {
        binding.apply {
            buttonLeft.apply {
                visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            buttonLeft.setText(text ?: "")
            updateButtonsGroupVisibility()
        }
    }

    fun setLeftButtonTextResource(@StringRes subTitleId: Int?) {
        binding.apply {
            val text = if (subTitleId != null) {
                resources.getString(subTitleId)
            } else null

            setLeftButtonText(text)
        }
    }

    /**
     * Applies the same hide-on-empty and group-recompute rule to the right button.
     */
    fun setRightButtonText(text: String?) {
        binding.apply {
            buttonRight.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            buttonRight.setText(text ?: "")
            updateButtonsGroupVisibility()
        }
    }

    fun setRightButtonTextResource(@StringRes subTitleId: Int?) {
        binding.apply {
            val text = if (subTitleId != null) {
                resources.getString(subTitleId)
            } else null

            setRightButtonText(text)
        }
    }
}
