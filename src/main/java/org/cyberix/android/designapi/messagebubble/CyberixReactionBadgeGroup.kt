/*
 * Lays out reaction badges in an inflated FlexboxLayout inside a container whose measured width
 * can be capped through maxWidth. setBadges replaces the flexbox's children, giving each badge
 * fresh layout params with the same start and top margin. onMeasure narrows loose width
 * constraints to the cap before normal measuring.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayout
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixReactionBadgeGroupBinding
import app.chat.message.ReactionBadgeView
import org.cyberix.android.app.smart_home_services.R

/**
 * Компонент группы бейджей реакций.
 *
 * Размещает бейджи реакций с ограничением максимальной ширины.
 */
class CyberixReactionBadgeGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * Wraps the inflated FlexboxLayout that receives the badges.
     */
    val binding: LayoutCyberixReactionBadgeGroupBinding
    /**
     * Width cap in pixels. The default Int.MAX_VALUE leaves every width unchanged.
     */
    var maxWidth: Int = Int.MAX_VALUE
        set(value) {
            field = value
            // Asks for a new layout because the cap only takes effect in onMeasure.
            requestLayout()
        }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_reaction_badge_group, this, false)
        addView(view)

        if (view == null) {
            throw NullPointerException("rootView")
        }
        binding = LayoutCyberixReactionBadgeGroupBinding.bind(view)
    }

    /**
     * Обрабатывает изменение размеров для реализации собственной логики ограничения ширины.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only AT_MOST and UNSPECIFIED constraints are capped. For example, AT_MOST 500 with
        // maxWidth 300 becomes AT_MOST 300, while EXACTLY 500 is passed on as it is.
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val finalWidthMeasureSpec =
            if (widthMode == MeasureSpec.AT_MOST || (widthMode == MeasureSpec.UNSPECIFIED && maxWidth != Int.MAX_VALUE)) {
                MeasureSpec.makeMeasureSpec(
                    if (widthMode == MeasureSpec.UNSPECIFIED) maxWidth else widthSize.coerceAtMost(maxWidth),
                    MeasureSpec.AT_MOST
                )
            } else {
                widthMeasureSpec
            }

        super.onMeasure(finalWidthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Устанавливает список бейджей реакций.
     */
    fun setBadges(badges: List<ReactionBadgeView>) {
        binding.badgesContainer.removeAllViews()
        // The old badges are removed first, so an empty list leaves the group empty and repeated
        // calls never add duplicates.
        if (badges.isNotEmpty()) {
            // The margin is read once per call and reused for every badge.
            val badgeMargin = resources.getDimensionPixelSize(R.dimen.spacing_1_5x)

            badges.forEach { badge ->
                badge.layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ).apply {
                    order = 1
                    flexGrow = 0f
                    flexShrink = 1f
                    alignSelf = -1
                    flexBasisPercent = -1f
                    minWidth = -1
                    minHeight = -1
                    // Max width and max height are set to the same 16777215 value.
                    maxWidth = 16777215
                    maxHeight = 16777215
                    // Only start and top margins are set, so the gap appears before each badge and
                    // above it.
                    marginStart = badgeMargin
                    topMargin = badgeMargin
                }
                binding.badgesContainer.addView(badge)
            }
        }
    }
}
