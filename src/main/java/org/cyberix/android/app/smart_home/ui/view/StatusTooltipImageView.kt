/*
 * A frame view that shows a status icon or a loading spinner and, when tapped, opens a tooltip or
 * a menu-style popup with a status message. The message comes either from a string resource id
 * (statusTextRes) or from plain text (statusText). Every status setter clears the other source,
 * dismisses any open popup and drops the pending click action, then calls updateClickable to
 * decide whether the view takes taps. performClick reads that state to choose between the menu
 * popup (enabled by setTooltipHorizontal) and the AppUtils tooltip. Popups are closed on hide,
 * detach, reset and lifecycle destroy, and observeLifecycle ties the view to a screen's lifecycle.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.use
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.Runnable as l0

import app.ui.TooltipController
import app.ui.PopupPlacement
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.VerticalPosition
import app.camera.util.showTooltipRes
import app.camera.util.showTooltipText
import app.handler.adapter.DeviceSetupHelper
import app.push.StyleableAttrs
import app.util.AppSettings

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSpinner

class StatusTooltipImageView(
    context : Context,
    attrs : AttributeSet?,
) : FrameLayout(context, attrs, 0), DefaultLifecycleObserver {
    
    /**
     * Holds the icon and spinner children inflated into this frame; each use site casts them to
     * their concrete types.
     */
    internal val binding = ScreenViewHolder.inflateStatusTooltip(LayoutInflater.from(context), this)
    
    /**
     * Set from the AppUtils tooltip call and nulled by its dismiss callback, so a closed tooltip
     * is not mistaken for a showing one.
     */
    private var tooltipPopup : TooltipController? = null
    /**
     * Non-null only between showMenuPopup and the next dismissPopups.
     */
    private var popupTooltip : DeviceSetupHelper? = null
    /**
     * Once setTooltipHorizontal sets this, the shown code never clears it, so every later tap uses
     * the menu popup.
     */
    private var useMenu = false
    
    private var lifecycleOwner : LifecycleOwner? = null
    /**
     * DEFAULT_STATUS (0) means no resource; a non-zero id takes precedence over statusText in
     * performClick.
     */
    @StringRes private var statusTextRes = DEFAULT_STATUS
    private var statusText : CharSequence? = null
    /**
     * Extra vertical distance in dp; the menu popup adds it to a fixed 11 dp, so offsetDp 4 gives
     * 15 dp converted to pixels.
     */
    var offsetDp = 0
    /**
     * Every status setter nulls this, so it must be assigned after the status is set.
     */
    var clickAction : l0? = null
    var verticalPosition : PopupPlacement = PopupPlacement.AUTO
    /**
     * Makes updateClickable turn the view on even when it is hidden or has no status; it only
     * takes effect at the next updateClickable call.
     */
    private var enableClickAdditional = false
    private var horizontalAlign : HorizontalAlignment = HorizontalAlignment.START
    
    init {
        val icon = binding.presenter as AppCompatImageView
        
        isClickable = true
        isFocusable = true
        
        // Each attribute is read with a one-element array, so index 0 always refers to it.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src)).use { arr ->
            arr.getDrawable(0)?.let { icon.setImageDrawable(it) }
        }
        
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.tint)).use { arr ->
            arr.getColorStateList(0)?.let { icon.imageTintList = it }
        }
        
        // The background belongs to the icon, not to the container
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.background)).use { arr ->
            arr.getDrawable(0)?.let { icon.background = it }
        }
        // Clears the container background so a background from attrs is drawn only on the icon;
        // the ripple below may still replace it.
        background = null
        
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.padding)).use { arr ->
            val p = arr.getDimensionPixelSize(0, 0)
            // A padding of 0 counts as unset and leaves the icon's own padding unchanged.
            if (p != 0) icon.setPadding(p, p, p, p)
        }
        // Zeroes the container padding so the attribute is not applied twice.
        setPadding(0, 0, 0, 0)
        
        // When the first boolean of StyleableAttrs.chipAttrs is true, the container gets the
        // theme's borderless selectable background as touch feedback.
        context.obtainStyledAttributes(attrs, StyleableAttrs.chipAttrs).use { arr ->
            if (arr.getBoolean(0, false)) {
                val tv = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, tv, true)
                background = context.getDrawable(tv.resourceId)
            }
        }
    }
    
    override fun onCreate(owner : LifecycleOwner) {
    }
    
    override fun onResume(owner : LifecycleOwner) {
    }
    
    /**
     * Unregisters from the previous owner first, so only one lifecycle drives onDestroy; tooltips
     * also receive this owner.
     */
    fun observeLifecycle(f : LifecycleOwner) {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = f
        f.lifecycle.addObserver(this)
    }
    
    /**
     * Stops children such as the icon from showing a pressed state while this view takes no
     * clicks.
     */
    override fun dispatchSetPressed(pressed : Boolean) {
        if (!isClickable && !isLongClickable) return
        super.dispatchSetPressed(pressed)
    }
    
    /**
     * Returns the view to a blank, invisible state. setVisibility runs before updateClickable, so
     * clicks end up off unless enableClickAdditional is set.
     */
    fun reset() {
        dismissPopups()
        (binding.presenter as AppCompatImageView).setImageDrawable(null)
        hideSpinner()
        statusTextRes = DEFAULT_STATUS
        statusText = null
        clickAction = null
        setVisibility(INVISIBLE)
        updateClickable()
    }
    
    fun clearClickAction() {
        clickAction = null
        updateClickable()
    }
    
    fun dismissPopups() {
        tooltipPopup?.dismiss()
        tooltipPopup = null
        popupTooltip?.dismissPopup()
        popupTooltip = null
    }
    
    /**
     * Switches performClick to the menu popup with this horizontal alignment.
     */
    fun setTooltipHorizontal(horizontal : HorizontalAlignment) {
        useMenu = true
        horizontalAlign = horizontal
    }
    
    override fun onPause(owner : LifecycleOwner) {
    }
    
    internal fun hideSpinner() {
        val progress = binding.state as CyberixSpinner
        progress.hide()
        progress.setVisibility(View.GONE)
    }
    
    /**
     * Turns clicks on when the view is visible and has a status, or when enableClickAdditional is
     * set. Example: visible with res 0 and text "" gives off; with enableClickAdditional it gives
     * on. isEnabled changes too, which performClick checks.
     */
    internal fun updateClickable() {
        val on = (visibility == View.VISIBLE && (statusTextRes != DEFAULT_STATUS || !TextUtils.isEmpty(statusText))) || enableClickAdditional
        isClickable = on
        isFocusable = on
        isEnabled = on
    }
    
    override fun onDestroy(owner : LifecycleOwner) {
        dismissPopups()
        // A destroy event from an earlier owner still closes popups but leaves the current
        // registration in place.
        if (lifecycleOwner == owner) {
            lifecycleOwner?.lifecycle?.removeObserver(this)
            lifecycleOwner = null
        }
    }
    
    override fun onDetachedFromWindow() {
        dismissPopups()
        super.onDetachedFromWindow()
    }
    
    override fun onStart(owner : LifecycleOwner) {
    }
    
    override fun onStop(owner : LifecycleOwner) {
    }
    
    override fun performClick() : Boolean {
        // super runs first so click listeners still fire; its result is returned when nothing is
        // shown.
        val r = super.performClick()
        if (visibility != View.VISIBLE || !isEnabled) return r
        if (statusTextRes == DEFAULT_STATUS && TextUtils.isEmpty(statusText)) return r
        // A tap while the tooltip is shown runs the pending action and closes it
        val existing = tooltipPopup
        if (existing != null && existing.isShowing()) {
            val act = clickAction
            if (act != null) {
                act.run()
                dismissPopups()
                return true
            }
            dismissPopups()
            return true
        }
        if (statusTextRes == DEFAULT_STATUS && TextUtils.isEmpty(statusText)) return true
        if (!isAttachedToWindow || visibility != View.VISIBLE) return true
        
        // In the menu path, any popup is closed and a new one is built on every tap.
        if (useMenu) {
            dismissPopups()
            // A resource id wins; a null statusText ends the tap with nothing shown.
            val text = if (statusTextRes != DEFAULT_STATUS) context.getString(statusTextRes) else (statusText ?: return true)
            val popupContent = LayoutInflater.from(context).inflate(R.layout.layout_tooltip_status_menu, null)
            popupContent.findViewById<TextView>(R.id.tooltipStatusText).text = text
            popupContent.setOnClickListener { dismissPopups() }
            
            // AUTO and BOTTOM both map to below the anchor; only TOP places the menu above.
            val pv = if (verticalPosition == PopupPlacement.TOP) VerticalPosition.TOP else VerticalPosition.BOTTOM
            val pos = ContextMenuPosition(horizontalAlign, pv, AppSettings.dpToPx(0), AppSettings.dpToPx(11) + AppSettings.dpToPx(offsetDp))
            val helper = DeviceSetupHelper(popupContent)
            helper.showMenuPopup(context, this, pos)
            popupTooltip = helper
            return true
        }
        
        // The action lambda reads clickAction when the tooltip calls it, not when the tooltip is
        // created; the dismiss lambda clears the reference.
        tooltipPopup = if (statusTextRes != DEFAULT_STATUS) {
            showTooltipRes(
                tooltipPopup,
                statusTextRes,
                lifecycleOwner,
                verticalPosition,
                offsetDp,
                { clickAction?.run() },
                { tooltipPopup = null },
            )
        } else {
            showTooltipText(
                tooltipPopup,
                statusText!!,
                lifecycleOwner,
                verticalPosition,
                offsetDp,
                { clickAction?.run() },
                { tooltipPopup = null },
            )
        }
        return true
    }
    
    fun setEnableClickAdditional(enable : Boolean) {
        enableClickAdditional = enable
    }
    
    /**
     * With the default, the spinner shows no tooltip text, so the view stays unclickable unless
     * enableClickAdditional is set.
     */
    fun setSpinnerStatus(@StringRes res : Int = DEFAULT_STATUS) {
        showSpinner(this, res)
    }
    
    /**
     * Changes only the message; the icon and visibility stay as they are, and null or empty text
     * leaves the view unclickable.
     */
    fun setStatusTooltipText(text : CharSequence?) {
        dismissPopups()
        clearClickAction()
        statusTextRes = DEFAULT_STATUS
        statusText = text
        updateClickable()
    }
    
    fun setStatusTooltipTextRes(@StringRes res : Int) {
        dismissPopups()
        clearClickAction()
        statusTextRes = res
        statusText = null
        updateClickable()
    }
    
    /**
     * Closes popups before hiding so none stays attached to an invisible anchor; reset and the
     * status helpers also pass through here.
     */
    override fun setVisibility(visibility : Int) {
        if (visibility != View.VISIBLE) dismissPopups()
        super.setVisibility(visibility)
    }
    
    companion object {
        /**
         * Android never assigns resource id 0, so it safely marks "no string".
         */
        const val DEFAULT_STATUS = 0
        
        /**
         * The spinner start is posted and rechecked in startSpinnerIfVisible, so a status change
         * before the post runs (hideSpinner sets GONE) keeps it stopped.
         */
        fun showSpinner(view : StatusTooltipImageView, @StringRes descRes : Int) {
            view.dismissPopups()
            view.clearClickAction()
            val icon = (view.binding.presenter as AppCompatImageView)
            val progress = view.binding.state as CyberixSpinner
            icon.setImageDrawable(null)
            progress.setVisibility(View.VISIBLE)
            progress.post { startSpinnerIfVisible(view) }
            view.statusTextRes = descRes
            view.statusText = null
            view.setVisibility(View.VISIBLE)
            view.updateClickable()
        }
        
        /**
         * iconRes 0 clears the image, and tintRes 0 removes any earlier color filter, so reused
         * views do not keep old tints.
         */
        fun setStatusIcon(
            view : StatusTooltipImageView,
            @DrawableRes iconRes : Int = 0,
            @ColorRes tintRes : Int = 0,
            @StringRes statusRes : Int = DEFAULT_STATUS,
        ) {
            val binding = view.binding
            val icon = binding.presenter as AppCompatImageView
            view.dismissPopups()
            view.clearClickAction()
            view.hideSpinner()
            if (iconRes != 0) {
                icon.setImageResource(iconRes)
                if (tintRes != 0) icon.setColorFilter(view.context.getColor(tintRes)) else icon.clearColorFilter()
            } else {
                icon.setImageDrawable(null)
            }
            view.statusTextRes = statusRes
            view.statusText = null
            view.setVisibility(View.VISIBLE)
            view.updateClickable()
        }
        
        /**
         * Shows a fixed warning icon and tint and uses the text as the tooltip message.
         */
        fun showWarning(view : StatusTooltipImageView, text : CharSequence?) {
            val binding = view.binding
            val icon = binding.presenter as AppCompatImageView
            view.dismissPopups()
            view.clearClickAction()
            view.hideSpinner()
            icon.setImageResource(R.drawable.ic_symbol_triangle_exclamation)
            icon.setColorFilter(view.context.getColor(R.color.icon_warning))
            view.statusTextRes = DEFAULT_STATUS
            view.statusText = text
            view.setVisibility(View.VISIBLE)
            view.updateClickable()
        }
        
        fun startSpinnerIfVisible(view : StatusTooltipImageView) {
            val progress = (view.binding.state as CyberixSpinner)
            if (progress.visibility == View.VISIBLE) progress.show()
        }
    }
}
