/*
 * Shows an empty-state panel with an optional icon, title, description and up to two buttons in
 * one row. The constructor reads styled attributes by index and shows only the parts that are
 * present. Public setters later change texts, styles, icons, loading state and click actions. Text
 * setters go through setTextOrHide, which hides a view for null or empty text. Button text setters
 * go through updateButtonLayout, which shows the button and the shared row and sets the spacing
 * between the two buttons.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks2.ClickAction
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixEmptyStateBinding as HouseScreenHolder
import app.ui.widgets.ButtonStyle
import app.ui.widgets.StyleAttrs
import drawables.DrawableUtils

public class CyberixEmptyState : LinearLayout {

    private val binding = HouseScreenHolder.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The indexes are positions in StyleAttrs.buttonStyleAttrs: 0 description, 1 icon, 2 left
        // button text, 3 right button text, 4 title. getText keeps styled text for the title and
        // description, but toString drops any spans from the button labels.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleAttrs.buttonStyleAttrs,
            0,
            0
        )
        try {
            val elementIconDrawable = typedArray.getDrawable(1)
            val title = typedArray.getText(4)
            val textSecond = typedArray.getText(0)
            val buttonTextFirst = typedArray.getText(2)
            val buttonSecond = typedArray.getText(3)
            if (elementIconDrawable != null) {
                binding.icon.setImageDrawable(elementIconDrawable)
                binding.icon.visibility = View.VISIBLE
            }
            if (title != null) {
                binding.title.text = title
                binding.title.visibility = View.VISIBLE
            }
            if (textSecond != null) {
                binding.description.text = textSecond
                binding.description.visibility = View.VISIBLE
            }
            if (buttonTextFirst != null) {
                binding.leftButton.setText(buttonTextFirst.toString())
                updateButtonLayout(binding.leftButton)
            }
            if (buttonSecond != null) {
                binding.rightButton.setText(buttonSecond.toString())
                updateButtonLayout(binding.rightButton)
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * null and "" both hide the description.
     */
    fun setDescription(description: String?) =
        binding.description.setTextOrHide(description)

    fun setDescriptionRes(description: Int?) =
        description?.let { resources.getString(it) }.let {
            binding.description.setTextOrHide(it)
        }

    fun setTitle(title: String?) =
        binding.title.setTextOrHide(title)

    fun setTitleRes(title: Int?) =
        title?.let { resources.getString(it) }.let {
            binding.title.setTextOrHide(it)
        }

    fun setLeftButtonText(text: String) {
        binding.leftButton.setText(text)
        updateButtonLayout(binding.leftButton)
    }

    fun setLeftButtonTextRes(text: Int) {
        binding.leftButton.setText(text)
        updateButtonLayout(binding.leftButton)
    }

    fun setLeftButtonStyle(buttonType: ButtonStyle) {
        binding.leftButton.setButtonStyle(buttonType)
    }

    fun setLeftButtonEnabled(enabled: Boolean) {
        binding.leftButton.isEnabled = enabled
    }

    fun setLeftButtonLoading(isVisible: Boolean) {
        binding.leftButton.run {
            if (isVisible) showLoading() else hideLoading()
        }
    }

    fun setOnLeftButtonClick(onClick: ClickAction) {
        // Each call replaces the listener set before, so only the latest action runs.
        binding.leftButton.setOnClickListener {
            onClick.onClick()
        }
    }

    /** The same for callers that hand in a function object (a Function0) as the action. */
    fun setOnLeftButtonClick(onClick: () -> Any?) {
        binding.leftButton.setOnClickListener { onClick() }
    }

    fun setRightButtonText(text: String) {
        binding.rightButton.setText(text)
        updateButtonLayout(binding.rightButton)
    }

    fun setRightButtonTextRes(text: Int) {
        binding.rightButton.setText(text)
        updateButtonLayout(binding.rightButton)
    }

    fun setRightButtonStyle(buttonType: ButtonStyle) {
        binding.rightButton.setButtonStyle(buttonType)
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        binding.rightButton.isEnabled = enabled
    }

    fun setRightButtonLoading(isVisible: Boolean) {
        binding.rightButton.run {
            if (isVisible) showLoading() else hideLoading()
        }
    }


    fun setOnRightButtonClick(onClick: ClickAction) {
        binding.rightButton.setOnClickListener {
            onClick.onClick()
        }
    }

    fun setIcon(drawable: Drawable?) {
        // A null drawable hides the icon with GONE, so it takes no space.
        drawable?.let {
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageDrawable(it)
        } ?: run {
            binding.icon.visibility = View.GONE
        }
    }

    fun setIconRes(drawable: Int?) {
        // A null resource id hides the icon; any other id is resolved through DrawableUtils.
        drawable?.let {
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageDrawable(DrawableUtils.getDrawable(it, context))
        } ?: run {
            binding.icon.visibility = View.GONE
        }
    }

    fun setLeftButtonLeftIcon(icon: Drawable) {
        binding.leftButton.setButtonIconLeft(icon)
    }

    fun setLeftButtonRightIcon(icon: Drawable) {
        binding.leftButton.setButtonIconRight(icon)
    }

    fun setRightButtonLeftIcon(icon: Drawable) {
        binding.rightButton.setButtonIconLeft(icon)
    }

    fun setRightButtonRightIcon(icon: Drawable) {
        binding.rightButton.setButtonIconRight(icon)
    }

    fun setLeftButtonLeftIconRes(icon: Int) {
        binding.leftButton.setButtonIconResourceLeft(icon)
    }

    fun setLeftButtonRightIconRes(icon: Int) {
        binding.leftButton.setButtonIconResourceRight(icon)
    }

    fun setRightButtonLeftIconRes(icon: Int) {
        binding.rightButton.setButtonIconResourceLeft(icon)
    }

    fun setRightButtonRightIconRes(icon: Int) {
        binding.rightButton.setButtonIconResourceRight(icon)
    }

    /**
     * Метод, отвечающий за корректировку размера кнопок
     */
    private fun updateButtonLayout(button: CyberixButton) {
        button.visibility = View.VISIBLE
        val buttonLayout = binding.buttonLayout

        // When both buttons are shown, the left button gets 8dp of right padding to separate it
        // from the other. Otherwise only one button is shown:
        // the row is centred, the left padding is set to 0 and the row is shown. Example: setting
        // the left text and then the right text gives 0dp, then 8dp. The padding always goes on
        // the left button, whichever button was passed.
        if (buttonLayout.visibility == View.VISIBLE &&
            binding.leftButton.visibility == View.VISIBLE &&
            binding.rightButton.visibility == View.VISIBLE
        ) {
            binding.leftButton.setPadding(
                binding.leftButton.paddingLeft,
                binding.leftButton.paddingTop,
                AppUtils.dpToPx(8, context),
                binding.leftButton.paddingBottom
            )
        } else {
            binding.buttonLayout.gravity = Gravity.CENTER
            binding.leftButton.setPadding(
                binding.leftButton.paddingLeft,
                binding.leftButton.paddingTop,
                AppUtils.dpToPx(0, context),
                binding.leftButton.paddingBottom
            )
            buttonLayout.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Null becomes "" before setText, so a hidden view does not keep stale text. Empty text is
         * set as is.
         */
        fun TextView.setTextOrHide(str: String?) {
            visibility =
                if (str.isNullOrEmpty()) View.GONE
                else View.VISIBLE

            val text = if (str == null) "" else str
            this.setText(text)
        }
    }
}
