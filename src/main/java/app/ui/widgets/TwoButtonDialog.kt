/*
 * Builds and shows an alert dialog with a title, a summary and one or two plain buttons, using an
 * inflated layout. Each show call inflates a fresh layout and builds a new AlertDialog, and stores
 * it in dialog. The dialog's dismiss listener clears that field, so dismiss and isShowing always
 * act on the current dialog. The click handlers read leftClickAction and rightClickAction only
 * when a button is tapped, so listeners set after showing still take effect. showAction is read
 * the same way, when the dialog appears.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBindings
import drawables.DrawableUtils as ColorResources
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain

class TwoButtonDialog @JvmOverloads constructor(
    private val context: Context,
    private val title: String,
    private val summary: String,
    private val leftButtonText: String,
    private val rightButtonText: String? = null,
    private val cancelable: Boolean = true
) {
    /**
     * Holds the dialog built by the latest show call. It is null before the first show and again
     * after that dialog is dismissed.
     */
    @JvmField internal var dialog: AlertDialog? = null
    /**
     * Invoked from the dialog's show listener each time a dialog built here becomes visible.
     */
    var showAction: (() -> Unit)? = null
    /** Invoked from the dialog's dismiss listener, after dialog is cleared, however it closed. */
    var dismissAction: (() -> Unit)? = null
    @JvmField internal var leftClickAction: (() -> Any?)? = null
    @JvmField internal var rightClickAction: (() -> Any?)? = null

    /** The left (positive) button's action, under the name the tariff sheets set it by. */
    var positiveButtonAction: (() -> Any?)?
        get() = leftClickAction
        set(value) {
            leftClickAction = value
        }

    /** The left (positive) and right (negative) buttons' actions, as the group title editor sets them. */
    var onPositiveClick: (() -> Any?)?
        get() = leftClickAction
        set(value) {
            leftClickAction = value
        }
    var onNegativeClick: (() -> Any?)?
        get() = rightClickAction
        set(value) {
            rightClickAction = value
        }

    /** The same two buttons as the group settings delete dialog names them: cancel (left), confirm (right). */
    var onCancel: (() -> Any?)?
        get() = leftClickAction
        set(value) {
            leftClickAction = value
        }
    var onConfirm: (() -> Any?)?
        get() = rightClickAction
        set(value) {
            rightClickAction = value
        }

    fun dismiss() {
        dialog?.dismiss()
    }

    /** Shows one button when no right button text was given, two otherwise. */
    fun show() {
        if (rightButtonText == null) showSingleButton() else showDualButtons()
    }

    /**
     * Returns false both when no dialog exists and when the current one is hidden, because a null
     * isShowing is not equal to true.
     */
    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    fun setLeftClickListener(action: () -> Unit) {
        leftClickAction = action
    }

    fun setRightClickListener(action: () -> Unit) {
        rightClickAction = action
    }

    /** The right (confirm) button's action, as the main sheet's group delete dialog sets it. */
    fun setConfirmAction(action: () -> Any?) {
        rightClickAction = action
    }

    /**
     * Shows only the left button. The right button is set to GONE, so rightButtonText and the
     * right callback go unused.
     */
    fun showSingleButton() {
        showDialog(R.color.text_color_button_plain_brand, false)
    }

    fun showDualButtons() {
        showDialog(R.color.text_color_button_plain_brand, true)
    }

    /**
     * Same layout as the dual case, but the right button gets the critical text colour. The left
     * button always keeps the brand colour.
     */
    fun showCriticalButtons() {
        showDialog(R.color.text_color_button_plain_critical, true)
    }

    /**
     * rightColor is applied only when isDualButton is true. Each required child view is looked up
     * by ID, and a missing one throws NullPointerException naming its resource before any text is
     * set.
     */
    internal fun showDialog(@ColorRes rightColor: Int, isDualButton: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_dialog, null, false)
        val dialogSummary = ViewBindings.findChildViewById<TextView>(view, R.id.dialogSummary)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.dialogSummary)
            )
        val dialogTitle = ViewBindings.findChildViewById<TextView>(view, R.id.dialogTitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.dialogTitle)
            )
        val leftButton = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.leftButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.leftButton)
            )
        val rightButton = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.rightButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.rightButton)
            )
        // The cast assumes the layout root is a LinearLayout; any other root type throws
        // ClassCastException.
        val root = view as LinearLayout

        dialogTitle.text = title
        dialogSummary.text = summary
        leftButton.setText(leftButtonText)
        // If the colour state list comes back null, the button keeps its default text colour.
        val leftButtonTextColor = ColorResources.getColorStateList(R.color.text_color_button_plain_brand, context)
        if (leftButtonTextColor != null) {
            leftButton.setTextColorStateList(leftButtonTextColor)
        }
        // The action runs before dismiss, so during the callback the dialog still reports itself
        // as showing.
        leftButton.setOnClickListener {
            leftClickAction?.invoke()
            dismiss()
        }
        if (isDualButton) {
            // A null right text becomes an empty label rather than the word null.
            rightButton.setText(rightButtonText.orEmpty())
            val rightButtonTextColor = ColorResources.getColorStateList(rightColor, context)
            if (rightButtonTextColor != null) {
                rightButton.setTextColorStateList(rightButtonTextColor)
            }
            rightButton.setOnClickListener {
                rightClickAction?.invoke()
                dismiss()
            }
            rightButton.visibility = View.VISIBLE
        } else {
            rightButton.visibility = View.GONE
        }
        dialog = AlertDialog
            .Builder(context)
            .setView(root)
            .setCancelable(cancelable)
            .create()
        // The transparent window background removes the default dialog window fill, so only the
        // inflated layout is drawn.
        dialog?.let { dialog ->
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            // Clearing the field makes isShowing return false and dismiss do nothing after the
            // dialog closes, however it was closed.
            dialog.setOnDismissListener {
                this@TwoButtonDialog.dialog = null
                dismissAction?.invoke()
            }
            dialog.setOnShowListener {
                showAction?.invoke()
            }
            dialog.show()
        }
    }
}
