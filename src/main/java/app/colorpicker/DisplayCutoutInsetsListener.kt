/*
 * Keeps the vertices picker and the list container clear of a display cutout on the left. For
 * example, with sidePadding 172 and a 80 px cutout inset, the picker gets a start margin of 80 and
 * the container a left padding of 252.
 */
package app.colorpicker

import android.view.View
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * OnApplyWindowInsetsListener that sets the display cutout's left inset as the start margin of the
 * vertices picker and adds the same inset to the container's left padding.
 */
class DisplayCutoutInsetsListener(
    val fragment: LineCrossFullscreenDialogFragment,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val cutoutInset = insets.getDisplayCutout()?.safeInsetLeft ?: 0
        val lp = fragment.binding!!.verticesPicker.layoutParams as? ConstraintLayout.LayoutParams
        // The early return only applies when the layout params are ConstraintLayout params;
        // otherwise padding is recomputed on every insets pass.
        if (lp != null && lp.marginStart == cutoutInset) return insets
        if (lp != null) {
            lp.marginStart = cutoutInset
            fragment.binding!!.verticesPicker.layoutParams = lp
        }

        // Padding is rebuilt from sidePadding each time, not added to the current value, so
        // repeated passes do not accumulate.
        val baseLeft = fragment.sidePadding + cutoutInset
        fragment.binding!!.containerRvSquare.setPadding(
            baseLeft,
            fragment.binding!!.containerRvSquare.paddingTop,
            fragment.binding!!.containerRvSquare.paddingRight,
            fragment.binding!!.containerRvSquare.paddingBottom,
        )

        return insets
    }
}
