/*
 * Positions a tooltip popup next to an anchor view. The content is measured against the visible
 * display area, a side is chosen, and the content and arrow children are placed inside this layout
 * through their margins. The caller sets contentView and adds both children first.
 * calculatePosition then sets their layout params and returns the window size plus the offsets
 * that PopupWindow.showAsDropDown expects. ThumbPositioner supplies the content's final size, the
 * shadow padding and the cross-axis coordinate, while this class picks the side and the coordinate
 * along it.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView

/**
 * Фрейм-лэйаут, содержащий контент тултипа и стрелку указателя.
 */
class TooltipLayout(context: Context) : FrameLayout(context) {

    /**
     * Представление содержимого тултипа (тело подсказки), которое будет находиться внутри попапа.
     */
    var contentView: View? = null

    /**
     * Стрелка, указывающая на иконку.
     */
    val arrowView = ArrowView(context)

    /**
     * Children are drawn outside the layout's bounds without clipping, and willNotDraw is cleared
     * so the layout's own draw pass is not skipped.
     */
    init {
        clipChildren = false
        clipToPadding = false
        fitsSystemWindows = false
        setWillNotDraw(false)
    }

    /**
     * Измеряет контент, выбирает сторону размещения относительно [anchor] и раскладывает
     * контент и стрелку внутри окна.
     *
     * Для [PopupPlacement.AUTO] берётся первая сторона (снизу, сверху, в конце, в начале),
     * где хватает места; если места нет нигде, выбирается ось с бо́льшим запасом и на ней
     * сторона с бо́льшим запасом.
     *
     * Возвращает размер окна и его смещение относительно левого нижнего угла [anchor].
     */
    fun calculatePosition(anchor: StatusTooltipImageView, config: TooltipConfig): PopupPosition {
        val horizontalOffset = config.horizontalOffsetPx
        val verticalOffset = config.verticalOffsetPx
        val marginBottom = config.marginBottomPx
        val marginTop = config.marginTopPx
        val marginEnd = config.marginEndPx
        val marginStart = config.marginStartPx
        val arrowHeight = config.arrowHeightPx
        val arrowWidth = config.arrowWidthPx
        // Throws IllegalStateException when contentView is null; TooltipController sets it before
        // calling this method.
        val content = checkNotNull(contentView) { "Content view is not set." }
        val displayFrame = android.graphics.Rect()
        // The visible frame and the anchor location below are both in screen coordinates, so they
        // can be compared directly.
        anchor.rootView.getWindowVisibleDisplayFrame(displayFrame)
        // Если видимая область окна пуста, берутся границы корневого view на экране.
        if (displayFrame.isEmpty) {
            val rootView = anchor.rootView
            val rootLocation = IntArray(2)
            rootView.getLocationOnScreen(rootLocation)
            displayFrame.set(
                rootLocation[0],
                rootLocation[1],
                rootLocation[0] + rootView.width,
                rootLocation[1] + rootView.height
            )
        }

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorRect = android.graphics.Rect(
            location[0],
            location[1],
            location[0] + anchor.width,
            location[1] + anchor.height
        )

        // The shadow inset counts on both sides, and the arrow is reserved on each axis because
        // the side is not yet known. Example: a 1080x2000 frame, all margins 16, shadowInsetPx 8
        // and a 24x12 arrow give a maximum of 1008 wide and 1940 high.
        val shadowInsetTotal = config.shadowInsetPx * 2
        val verticalPad = marginTop + marginBottom + shadowInsetTotal + arrowHeight
        // coerceAtLeast(1) keeps the measure specs positive even when the margins exceed the
        // frame.
        val maxContentWidth = (displayFrame.width() - marginStart - marginEnd - shadowInsetTotal - arrowWidth).coerceAtLeast(1)
        val maxContentHeight = (displayFrame.height() - verticalPad).coerceAtLeast(1)

        // A maxWidthPx of zero or less sets no limit of its own; otherwise the smaller value wins,
        // e.g. 600 against 1008 gives 600.
        val widthSpecValue = if (config.maxWidthPx > 0) minOf(config.maxWidthPx, maxContentWidth) else maxContentWidth
        // AT_MOST lets wrap-content children take less than the bound but never more.
        val widthSpec = MeasureSpec.makeMeasureSpec(widthSpecValue, MeasureSpec.AT_MOST)
        val heightSpec = MeasureSpec.makeMeasureSpec(maxContentHeight, MeasureSpec.AT_MOST)
        content.measure(widthSpec, heightSpec)

        val measuredWidth = content.measuredWidth
        val measuredHeight = content.measuredHeight

        // The measured size is passed with the range 1 to the display bound before it is handed to
        // ThumbPositioner.
        val contentWidth = measuredWidth.coerceIn(1, maxContentWidth)
        val contentHeight = measuredHeight.coerceIn(1, maxContentHeight)

        val thumbSize = Size(contentWidth, contentHeight)
        val thumbResolver = ThumbPositioner(displayFrame, anchorRect, thumbSize, config)

        var actualPlacement = config.placement
        // Every branch below uses the size read back from ThumbPositioner, not the values computed
        // above.
        val thumbWidth = thumbResolver.thumbWidth
        val thumbHeight = thumbResolver.thumbHeight

        // AUTO tries bottom, top, end and start in that order and takes the first side whose free
        // space, after its margin, holds the content, the arrow and the offset. Example: an anchor
        // bottom at 1900 in a 2000 frame with marginBottom 16 leaves 84. Content 200 high plus
        // arrow 12 plus offset 8 needs 220. With the anchor top at 1852, the 1836 above fits, so
        // TOP is chosen.
        if (actualPlacement == PopupPlacement.AUTO) {
            val bottomNeeded = thumbHeight + arrowHeight + verticalOffset
            val topNeeded = thumbHeight + arrowHeight + verticalOffset
            val endNeeded = thumbWidth + arrowWidth + horizontalOffset
            val startNeeded = thumbWidth + arrowWidth + horizontalOffset
            val bottomSpace = displayFrame.bottom - anchorRect.bottom - marginBottom
            val topSpace = anchorRect.top - displayFrame.top - marginTop
            val endSpace = displayFrame.right - anchorRect.right - marginEnd
            val startSpace = anchorRect.left - displayFrame.left - marginStart
            actualPlacement = when {
                bottomSpace >= bottomNeeded -> PopupPlacement.BOTTOM
                topSpace >= topNeeded -> PopupPlacement.TOP
                endSpace >= endNeeded -> PopupPlacement.END
                startSpace >= startNeeded -> PopupPlacement.START
                // When no side fits, the axis with the larger single space wins, with a tie going
                // to vertical. On that axis the larger side wins, with ties going to bottom or
                // end.
                maxOf(bottomSpace, topSpace) >= maxOf(endSpace, startSpace) && bottomSpace >= topSpace -> PopupPlacement.BOTTOM
                maxOf(bottomSpace, topSpace) >= maxOf(endSpace, startSpace) -> PopupPlacement.TOP
                endSpace >= startSpace -> PopupPlacement.END
                else -> PopupPlacement.START
            }
        }

        // Every branch adds shadowPad on both sides, so the window equals the content plus twice
        // the padding, plus the arrow along the arrow's axis.
        val shadowPad = thumbResolver.thumbOffset
        val placementResult: PopupLayoutResult
        when (actualPlacement) {
            PopupPlacement.BOTTOM -> {
                val popupWidth = thumbWidth + shadowPad * 2
                val popupHeight = thumbHeight + arrowHeight + shadowPad * 2
                val thumbX = thumbResolver.computeX()
                // The content top sits the offset plus the arrow height below the anchor. It is
                // bounded so the arrow still fits under marginTop and the content stays above
                // marginBottom. Example: anchor bottom 300, offset 8, arrow 12 and shadowPad 8
                // give a content top of 320 and a window top of 300. Inside the window, the arrow
                // top is at 8 and the content top at 20.
                val thumbYBottom = ThumbPositioner.clampPosition(
                    anchorRect.bottom + verticalOffset + arrowHeight,
                    displayFrame.top + marginTop + arrowHeight,
                    displayFrame.bottom - marginBottom - thumbHeight
                )
                // The window is bounded to the frame itself, without margins. When that moves the
                // window, the content's offset inside it changes, not its screen position.
                val popupX = ThumbPositioner.clampPosition(thumbX - shadowPad, displayFrame.left, displayFrame.right - popupWidth)
                val popupY = ThumbPositioner.clampPosition(thumbYBottom - arrowHeight - shadowPad, displayFrame.top, displayFrame.bottom - popupHeight)
                // Half the arrow width is subtracted from the point returned by
                // computeStartOffset, which centres the arrow on that point.
                val arrowX = thumbResolver.computeStartOffset(thumbX, popupX) - arrowWidth / 2
                val arrowY = (thumbYBottom - popupY) - arrowHeight
                placementResult = PopupLayoutResult(popupX, popupY, popupWidth, popupHeight, thumbX - popupX, thumbYBottom - popupY, thumbWidth, thumbHeight, arrowX, arrowY, arrowWidth, arrowHeight, Direction.UP)
            }
            PopupPlacement.TOP -> {
                val popupWidth = thumbWidth + shadowPad * 2
                val popupHeight = thumbHeight + arrowHeight + shadowPad * 2
                val thumbX = thumbResolver.computeX()
                // Here thumbYBottom holds the content top. The content ends the offset plus the
                // arrow height above the anchor top, leaving room for the arrow between them.
                val thumbYBottom = ThumbPositioner.clampPosition(
                    anchorRect.top - verticalOffset - arrowHeight - thumbHeight,
                    displayFrame.top + marginTop,
                    displayFrame.bottom - marginBottom - thumbHeight - arrowHeight
                )
                val popupX = ThumbPositioner.clampPosition(thumbX - shadowPad, displayFrame.left, displayFrame.right - popupWidth)
                val popupY = ThumbPositioner.clampPosition(thumbYBottom - shadowPad, displayFrame.top, displayFrame.bottom - popupHeight)
                val arrowX = thumbResolver.computeStartOffset(thumbX, popupX) - arrowWidth / 2
                // The arrow sits directly under the content and points down.
                val arrowY = (thumbYBottom - popupY) + thumbHeight
                placementResult = PopupLayoutResult(popupX, popupY, popupWidth, popupHeight, thumbX - popupX, thumbYBottom - popupY, thumbWidth, thumbHeight, arrowX, arrowY, arrowWidth, arrowHeight, Direction.DOWN)
            }
            PopupPlacement.END -> {
                val popupWidth = thumbWidth + arrowWidth + shadowPad * 2
                val popupHeight = thumbHeight + shadowPad * 2
                // For END the content starts the offset plus the arrow width to the right of the
                // anchor. The window begins at the arrow, whose left edge is the content's left
                // minus arrowWidth.
                val thumbXRight = ThumbPositioner.clampPosition(
                    anchorRect.right + horizontalOffset + arrowWidth,
                    displayFrame.left + marginStart + arrowWidth,
                    displayFrame.right - marginEnd - thumbWidth
                )
                val thumbY = thumbResolver.computeY()
                val popupX = ThumbPositioner.clampPosition(thumbXRight - arrowWidth - shadowPad, displayFrame.left, displayFrame.right - popupWidth)
                val popupY = ThumbPositioner.clampPosition(thumbY - shadowPad, displayFrame.top, displayFrame.bottom - popupHeight)
                val contentLeft = thumbXRight - popupX
                // The arrow is centred vertically on the point returned by computeTopOffset.
                val arrowY = thumbResolver.computeTopOffset(thumbY, popupY) - arrowHeight / 2
                placementResult = PopupLayoutResult(popupX, popupY, popupWidth, popupHeight, contentLeft, thumbY - popupY, thumbWidth, thumbHeight, contentLeft - arrowWidth, arrowY, arrowWidth, arrowHeight, Direction.LEFT)
            }
            PopupPlacement.START -> {
                val popupWidth = thumbWidth + arrowWidth + shadowPad * 2
                val popupHeight = thumbHeight + shadowPad * 2
                // For START the content ends the offset plus the arrow width to the left of the
                // anchor, and the arrow is placed right after the content's right edge.
                val thumbXRight = ThumbPositioner.clampPosition(
                    anchorRect.left - horizontalOffset - arrowWidth - thumbWidth,
                    displayFrame.left + marginStart,
                    displayFrame.right - marginEnd - thumbWidth - arrowWidth
                )
                val thumbY = thumbResolver.computeY()
                val popupX = ThumbPositioner.clampPosition(thumbXRight - shadowPad, displayFrame.left, displayFrame.right - popupWidth)
                val popupY = ThumbPositioner.clampPosition(thumbY - shadowPad, displayFrame.top, displayFrame.bottom - popupHeight)
                val contentLeft = thumbXRight - popupX
                val arrowY = thumbResolver.computeTopOffset(thumbY, popupY) - arrowHeight / 2
                placementResult = PopupLayoutResult(popupX, popupY, popupWidth, popupHeight, contentLeft, thumbY - popupY, thumbWidth, thumbHeight, contentLeft + thumbWidth, arrowY, arrowWidth, arrowHeight, Direction.RIGHT)
            }
            // This branch is never reached because AUTO was replaced above; it keeps the when
            // exhaustive.
            PopupPlacement.AUTO -> error("AUTO must be resolved before calculation.")
        }

        // Применяем layout к вьюшкам.
        arrowView.direction = placementResult.arrowDirection
        // The redraw shows the new direction, and the two applyLayout calls then place both
        // children by their margins.
        arrowView.invalidate()
        applyLayout(content, placementResult.contentLeft, placementResult.contentTop, placementResult.contentWidth, placementResult.contentHeight)
        applyLayout(arrowView, placementResult.arrowLeft, placementResult.arrowTop, placementResult.arrowWidth, placementResult.arrowHeight)

        // PopupWindow.showAsDropDown использует координаты относительно якоря.
        val xOff = placementResult.popupLeft - anchorRect.left
        // Example: a window top of 300 under an anchor whose bottom is 300 gives yOff 0, so the
        // window starts exactly at the anchor's bottom edge.
        val yOff = placementResult.popupTop - anchorRect.bottom
        return PopupPosition(placementResult.popupWidth, placementResult.popupHeight, xOff, yOff)
    }

    companion object {
        @JvmStatic
        fun applyLayout(view: View, left: Int, top: Int, width: Int, height: Int) {
            // Existing FrameLayout.LayoutParams are reused with their other fields kept, while any
            // other kind, or none, is replaced. The position is carried by the margins, because
            // FrameLayout places a child with no gravity at top-start, offset by its margins.
            // Assigning layoutParams requests a new layout pass.
            val params = (view.layoutParams as? FrameLayout.LayoutParams)
                ?: FrameLayout.LayoutParams(width, height)
            params.width = width
            params.height = height
            params.leftMargin = left
            params.topMargin = top
            view.layoutParams = params
        }
    }
}
