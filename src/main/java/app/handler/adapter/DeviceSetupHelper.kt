/*
 * Serves several unrelated jobs from one object whose three fields are untyped and are cast at use
 * to whatever each group of methods expects. The setup-stage methods use them as a Bundle supplier
 * and a callback, the popup code as a content view and a lazily built PopupWindow, and the form
 * binders as an InputFormBinding. Fields holding the wrong kind of object fail with
 * ClassCastException. The CSS parser and selector matchers (AndroidSVG) and the media codec
 * factory (media3) that the shrinker merged in here are left to those libraries.
 */
package app.handler.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.PopupWindow
import kotlin.jvm.functions.Function0
import app.house2.HouseClickListener
import app.house2.TimezoneEmptyState
import app.house2.TimezoneErrorState
import app.house2.TimezoneLoadingState
import app.house2.TimezoneListEntry as TimezoneOption
import app.house2.ZoneOption
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.VerticalPosition
import app.wizard.flow.SetupStage
import app.ui.binding.InputFormBinding
import app.camera3.ActionDispatcher
import org.cyberix.android.app.smart_home_services.R
import util.LazyUtils

/**
 * Implements CodecFactory, and each public method relies on the fields having been filled with the
 * types that method casts them to.
 */
class DeviceSetupHelper() {
    /**
     * Cast at use to Function0<Bundle>, View or InputFormBinding,
     * depending on which method reads it.
     */
    @JvmField
    var contextSupplier: Any? = null
    /**
     * Cast at use to Lazy2<PopupWindow> or Function0<Unit>,
     * depending on which method reads it.
     */
    @JvmField
    var popupLazy: Any? = null
    @JvmField
    var stageChanged = false

    /** The form binding of the form binders (HouseClickListener reads it as controller.binding). */
    val binding: Any?
        get() = contextSupplier

    /**
     * Stage-request form: the first lambda supplies the Bundle to edit, and the second is invoked
     * after each edit; stageChanged starts false.
     */
    constructor(inflateViewLazy: () -> Bundle, startAddingLambda: () -> Any?) : this() {
        this.contextSupplier = inflateViewLazy
        this.popupLazy = startAddingLambda
    }

    /**
     * Popup form: stageChanged starts true, and popupLazy is a lazy built from ActionDispatcher(2,
     * this), which popupWindow later reads as Lazy2<PopupWindow>.
     */
    constructor(content: View) : this() {
        this.contextSupplier = content
        this.stageChanged = true
        this.popupLazy = lazy(ActionDispatcher(2, this))
    }

    /**
     * The first read creates the window through the lazy, and later reads return the same
     * instance.
     */
    val popupWindow: PopupWindow
        get() = (popupLazy as Lazy<PopupWindow>).value

    fun dismissPopup() {
        popupWindow.dismiss()
    }

    /**
     * Writes the requested stage and clears both the error and the device-check keys before the
     * callback runs, so the callback sees only the new stage.
     */
    fun requestStage(stage: SetupStage) {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        bundle.putString("INITIAL_STAGE_KEY", stage.name)
        bundle.remove("adding_error_key")
        bundle.remove("CHECK_DEVICE_ON_START_KEY")
        stageChanged = true
        (popupLazy as Function0<Unit>).invoke()
    }

    /**
     * Same as requestStage, except the check key is set to true instead of being removed.
     */
    fun requestStageWithCheck(stage: SetupStage) {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        bundle.putString("INITIAL_STAGE_KEY", stage.name)
        bundle.putBoolean("CHECK_DEVICE_ON_START_KEY", true)
        bundle.remove("adding_error_key")
        stageChanged = true
        (popupLazy as Function0<Unit>).invoke()
    }

    /**
     * Keeps the stored stage when its name matches a SetupStage entry and otherwise falls back to
     * CONNECTING. It also records the adding-error string resource id. For example, a stored name
     * that names no entry becomes CONNECTING.
     */
    fun resetInitialStage() {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        var selectedStage = SetupStage.CONNECTING

        val stageName = bundle.getString("INITIAL_STAGE_KEY")
        if (stageName != null) {
            // find returns null for an unknown name, and the elvis then keeps the CONNECTING
            // default.
            selectedStage = SetupStage.entries.find { it.name == stageName } ?: selectedStage
        }

        bundle.putString("INITIAL_STAGE_KEY", selectedStage.name)
        bundle.putInt("adding_error_key", R.string.feature_camera_device_adding_error)
        bundle.remove("CHECK_DEVICE_ON_START_KEY")
        stageChanged = true

        (popupLazy as Function0<Unit>).invoke()
    }

    /**
     * Replaces any showing popup with a fresh one holding the view from contextSupplier. The
     * content is measured unconstrained to get its natural size, and the popup is placed below or
     * above the anchor depending on the requested side and the space available.
     */
    fun showMenuPopup(context: Context, anchorView: View, position: ContextMenuPosition) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }

        // A detached anchor gets no popup, but a popup that was showing has already been
        // dismissed.
        if (!anchorView.isAttachedToWindow) return

        val popupView = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_menu, null)
        popupView.outlineProvider = ViewOutlineProvider.BACKGROUND
        popupView.clipToOutline = true
        val container = popupView.findViewById<ViewGroup>(R.id.menuItemsContainer)
        ((contextSupplier as View?)?.parent as? ViewGroup)?.removeView(contextSupplier as View?)
        container.addView(contextSupplier as View?)

        popupWindow.contentView = popupView

        popupWindow.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val height = popupWindow.contentView.measuredHeight

        val anchorValues = IntArray(2)
        anchorView.getLocationOnScreen(anchorValues)
        val anchorPos = anchorValues[1]

        val height1 = anchorView.height
        val rootViewHeight = anchorView.rootView.height
        val displayHeight = anchorView.resources.displayMetrics.heightPixels
        // Uses the larger of the root view height and the display height as the screen bottom.
        val realDisplayHeight = if (rootViewHeight < displayHeight) displayHeight else rootViewHeight

        // Example: anchor top 1800, anchor height 100, popup 300 and screen 2000 give 2200 > 2000,
        // so the popup drops off the screen. 1800 - 300 = 1500 ≥ 0, so it fits above, and a BOTTOM
        // request flips upward.
        val popupDropsOffScreen = (anchorPos + height1 + height) > realDisplayHeight
        val popupFitsAtTop = (anchorPos - height) >= 0

        var x = position.horizontal
        val offsetY = position.offsetY
        var offsetX = position.offsetX

        when (position.vertical) {
            VerticalPosition.BOTTOM -> {
                // If popup drops off screen DOWN but fits at TOP relative to the anchor, flip to TOP
                if (!(popupDropsOffScreen && popupFitsAtTop)) {
                    // Default behavior: show downwards (may clip if it doesn't fit)
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY)

                    return
                }
            }

            // TOP shows below only when the popup neither fits above nor overflows below. In every
            // other case, including fitting nowhere, it falls through to the upward placement.
            VerticalPosition.TOP -> {
                // If popup exceeds top bounds AND we have space below, flip to BOTTOM
                if (!popupFitsAtTop && !popupDropsOffScreen) {
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY)

                    return
                }
            }
        }

        // Show the popup above the anchor
        val width = popupWindow.contentView.measuredWidth
        val height2 = popupWindow.contentView.measuredHeight

        // Horizontal alignment is applied only on the upward path, while the drop-down returns use
        // the raw offsetX. For CENTER, an anchor 200 wide and a popup 120 wide add 100 - 60 = 40.
        when (x) {
            HorizontalAlignment.START -> {
            }

            HorizontalAlignment.CENTER -> {
                offsetX += (anchorView.width / 2) - (width / 2)
            }

            HorizontalAlignment.END -> {
                offsetX += anchorView.width - width
            }
        }

        // The negative offset lifts the popup from under the anchor to above it. With an anchor
        // 100 high, a popup 300 high and offsetY 8, the offset is -408, so offsetY widens the gap
        // upward.
        popupWindow.showAsDropDown(anchorView, offsetX, -(anchorView.height + height2 + offsetY))
    }

    /**
     * stageChanged is true only while setText runs, so anything reading it during that call sees
     * true, and false afterwards.
     */
    fun setStatusText(text: String) {
        stageChanged = true
        (contextSupplier as InputFormBinding).inputField.setText(text)
        stageChanged = false
    }

    /**
     * Maps each timezone state to the list item's clickability, hint and hint colour. Only the
     * empty and zone states attach the click listener.
     */
    fun bindState(state: TimezoneOption) {
        val binding = contextSupplier as InputFormBinding

        when (state) {
            TimezoneErrorState -> {
                binding.listItem.apply {
                    isClickable = false
                    setHint(binding.rootView.context.getString(R.string.error_define))
                    setHintColor(R.color.text_critical)
                }
            }

            // The hint text is left untouched here, so it keeps whatever an earlier state or
            // setHintText wrote.
            TimezoneEmptyState -> {
                binding.listItem.apply {
                    isClickable = true
                    setOnClickListener(HouseClickListener(this@DeviceSetupHelper, 1))
                    setHintColor(R.color.text_secondary)
                }
            }

            TimezoneLoadingState -> {
                binding.listItem.apply {
                    isClickable = false
                    setHint(binding.rootView.context.getString(R.string.loading))
                    setHintColor(R.color.text_secondary)
                }
            }

            is ZoneOption -> {
                binding.listItem.apply {
                    isClickable = true
                    setOnClickListener(HouseClickListener(this@DeviceSetupHelper, 1))
                    setHintColor(R.color.text_secondary)
                    // The hint is formatted from the zone's label and time.
                    setHint(
                        binding.rootView.context.getString(
                            R.string.settlement_timezone,
                            state.label,
                            state.time
                        )
                    )
                }
            }
        }
    }

    /**
     * Sets the list item's hint directly, independent of bindState; a later error, loading or zone
     * state overwrites it.
     */
    fun setHintText(hintText: String) {
        val cyberixListItem = (contextSupplier as InputFormBinding).listItem
        cyberixListItem.setHint(hintText)
    }
}
