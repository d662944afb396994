/*
 * Holds the placement, pixel sizes and listeners for a tooltip popup and gives it value equality.
 * equals and hashCode cover the same constructor fields. hashCode also folds in a few fixed
 * settings as constants, so those never tell two instances apart. toString prints those fixed
 * settings as literals under the name Config.
 */
package app.ui

import android.widget.PopupWindow
import hashing.HashUtil
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils

class TooltipConfig(
    val placement: PopupPlacement,
    @JvmField
    val arrowPositionRules: PopupAlignment,
    val maxWidthPx: Int,
    @JvmField
    val marginStartPx: Int,
    @JvmField
    val marginTopPx: Int,
    @JvmField
    val marginEndPx: Int,
    @JvmField
    val marginBottomPx: Int,
    @JvmField
    val arrowWidthPx: Int,
    @JvmField
    val arrowHeightPx: Int,
    @JvmField
    val arrowPaddingPx: Int,
    @JvmField
    val shadowInsetPx: Int,
    val verticalOffsetPx: Int,
    val horizontalOffsetPx: Int,
    val onTooltipClickListener: ClickHandler,
    val onDismissListener: PopupWindow.OnDismissListener
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TooltipConfig) return false
        // placement and arrowPositionRules compare by identity, the ints by value and the two
        // listeners by their own equals. Configs holding different listener instances are unequal
        // unless those listeners define equality.
        return placement === other.placement &&
            arrowPositionRules === other.arrowPositionRules &&
            maxWidthPx == other.maxWidthPx &&
            marginStartPx == other.marginStartPx &&
            marginTopPx == other.marginTopPx &&
            marginEndPx == other.marginEndPx &&
            marginBottomPx == other.marginBottomPx &&
            arrowWidthPx == other.arrowWidthPx &&
            arrowHeightPx == other.arrowHeightPx &&
            arrowPaddingPx == other.arrowPaddingPx &&
            shadowInsetPx == other.shadowInsetPx &&
            verticalOffsetPx == other.verticalOffsetPx &&
            horizontalOffsetPx == other.horizontalOffsetPx &&
            0.0f.compareTo(0.0f) == 0 &&
            onTooltipClickListener == other.onTooltipClickListener &&
            onDismissListener == other.onDismissListener
    }

    override fun hashCode(): Int {
        // Fields are folded in with multiplier 31 in the same order equals checks them, so equal
        // configs get equal hashes.
        var result = placement.hashCode() * 31
        result = (arrowPositionRules.hashCode() + result) * 31
        result = ActivityUtils.combineHash(maxWidthPx, result, 31)
        result = ActivityUtils.combineHash(marginStartPx, result, 31)
        result = ActivityUtils.combineHash(marginTopPx, result, 31)
        result = ActivityUtils.combineHash(marginEndPx, result, 31)
        result = ActivityUtils.combineHash(marginBottomPx, result, 31)
        result = ActivityUtils.combineHash(arrowWidthPx, result, 31)
        result = ActivityUtils.combineHash(arrowHeightPx, result, 31)
        result = ActivityUtils.combineHash(arrowPaddingPx, result, 31)
        result = ActivityUtils.combineHash(shadowInsetPx, result, 31)
        result = ActivityUtils.combineHash(verticalOffsetPx, result, 31)
        result = ActivityUtils.combineHash(horizontalOffsetPx, result, 31)
        // The -1, the 0.0f and the three true mixes line up with arrowColor, contentElevationPx
        // and the three flags that toString prints as fixed. They shift every hash alike, so only
        // constructor fields separate configs.
        result = ActivityUtils.combineHash(-1, result, 31)
        result = (0.0f.hashCode() + result) * 31
        val h1 = HashUtil.mixBoolean(result, 31, true)
        val h2 = HashUtil.mixBoolean(h1, 31, true)
        val h3 = HashUtil.mixBoolean(h2, 31, true)
        val h4 = (onTooltipClickListener.hashCode() + h3) * 31
        return onDismissListener.hashCode() + h4
    }

    /**
     * The fixed settings appear as literals after horizontalOffsetPx, in the same order as the
     * constants folded into hashCode.
     */
    override fun toString(): String {
        return "Config(placement=" + placement + ", arrowPositionRules=" + arrowPositionRules +
            ", maxWidthPx=" + maxWidthPx + ", marginStartPx=" + marginStartPx + ", marginTopPx=" + marginTopPx +
            ", marginEndPx=" + marginEndPx + ", marginBottomPx=" + marginBottomPx + ", arrowWidthPx=" + arrowWidthPx +
            ", arrowHeightPx=" + arrowHeightPx + ", arrowPaddingPx=" + arrowPaddingPx + ", shadowInsetPx=" + shadowInsetPx +
            ", verticalOffsetPx=" + verticalOffsetPx + ", horizontalOffsetPx=" + horizontalOffsetPx +
            ", arrowColor=-1, contentElevationPx=0.0, dismissWhenTouchOutside=true, dismissWhenTooltipClicked=true, focusable=true, onTooltipClickListener=" +
            onTooltipClickListener + ", onDismissListener=" + onDismissListener + ")"
    }
}
