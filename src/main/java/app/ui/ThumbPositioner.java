/*
 * Places a popup of thumbWidth by thumbHeight centred on trackBounds and kept inside bounds less
 * the configured margins. It then works out where the arrow sits along the popup's edge, relative
 * to a given origin. Every result goes through clampPosition, which falls back to the lower limit
 * when the allowed range is empty.
 */
package app.ui;

import android.graphics.Rect;

import app.util2.SharedHelpers;

public final class ThumbPositioner {
    public final Rect bounds;
    public final Rect trackBounds;
    public final TooltipConfig config;
    public final int thumbWidth;
    public final int thumbHeight;
    public final int thumbOffset;

    public ThumbPositioner(Rect bounds, Rect trackBounds, Size size, TooltipConfig tooltipConfig) {
        this.bounds = bounds;
        this.trackBounds = trackBounds;
        this.config = tooltipConfig;
        this.thumbWidth = size.width;
        this.thumbHeight = size.height;
        this.thumbOffset = tooltipConfig.shadowInsetPx;
    }

    public final int computeX() {
        // Centred on the track, then clamped to bounds.left plus marginStart up to bounds.right
        // minus marginEnd minus width. With track centre 100, width 60, left 0, right 400 and
        // margins 16, x is 70, inside 16 to 324.
        int x = this.trackBounds.centerX() - (this.thumbWidth / 2);
        Rect bounds = this.bounds;
        int left = bounds.left;
        TooltipConfig config = this.config;
        return clampPosition(x, config.marginStartPx + left, (bounds.right - config.marginEndPx) - this.thumbWidth);
    }

    public final int computeY() {
        // Same as computeX on the vertical axis, using the top and bottom margins.
        int y = this.trackBounds.centerY() - (this.thumbHeight / 2);
        Rect bounds = this.bounds;
        int top = bounds.top;
        TooltipConfig config = this.config;
        return clampPosition(y, config.marginTopPx + top, (bounds.bottom - config.marginBottomPx) - this.thumbHeight);
    }

    public final int computeStartOffset(int popupX, int originX) {
        PopupAlignment alignment = this.config.arrowPositionRules;
        int width = this.thumbWidth;
        // With CENTER the arrow sits at the popup's middle whatever the track position.
        if (alignment == PopupAlignment.CENTER) {
            return (width / 2) + (popupX - originX);
        }
        // Otherwise the arrow follows the track centre but keeps at least padding plus half the
        // arrow width from each popup edge, capped at half the popup width. A popup at 70 with
        // width 60, padding 8 and arrow width 12 gives min 14 and a range of 84 to 116, and
        // originX is then subtracted.
        int min = Math.min(this.config.arrowPaddingPx + this.config.arrowWidthPx / 2, width / 2);
        return clampPosition(this.trackBounds.centerX(), popupX + min, (popupX + width) - min) - originX;
    }

    public final int computeTopOffset(int popupY, int originY) {
        PopupAlignment alignment = this.config.arrowPositionRules;
        int height = this.thumbHeight;
        if (alignment == PopupAlignment.CENTER) {
            return (height / 2) + (popupY - originY);
        }
        int min = Math.min(this.config.arrowPaddingPx + this.config.arrowHeightPx / 2, height / 2);
        return clampPosition(this.trackBounds.centerY(), popupY + min, (popupY + height) - min) - originY;
    }

    public static int clampPosition(int value, int min, int max) {
        // If max is below min the range is empty and min is returned, so a popup wider than the
        // space left by the margins is pinned to the start margin.
        return max < min ? min : SharedHelpers.coerceInInt(value, min, max);
    }
}
