/*
 * Toggles the checked state of a list item through AppHelper. Every kind runs the same read,
 * invert and write steps, so kind does not change the behaviour.
 */
package app.camera.settings

import app.helpers.AppHelper
import org.cyberix.android.designapi.CyberixListItem

// Flips the checked state of a list item.
class ListItemToggleAction(
    val item: CyberixListItem,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        // The toggle runs inside also, and invoke then returns Unit.
        return Unit.also {
            when (this.kind) {
                0 -> {
                    // The state is read before it is written, so two calls in a row restore the
                    // original state.
                    val selected = AppHelper.isTrailingSwitchChecked(this.item)
                    AppHelper.setTrailingSwitchChecked(this.item, !selected)
                }

                1 -> {
                    val selected = AppHelper.isTrailingSwitchChecked(this.item)
                    AppHelper.setTrailingSwitchChecked(this.item, !selected)
                }

                2 -> {
                    val selected = AppHelper.isTrailingSwitchChecked(this.item)
                    AppHelper.setTrailingSwitchChecked(this.item, !selected)
                }

                else -> {
                    val selected = AppHelper.isTrailingSwitchChecked(this.item)
                    AppHelper.setTrailingSwitchChecked(this.item, !selected)
                }
            }
        }
    }
}
