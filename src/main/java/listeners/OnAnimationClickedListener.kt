/*
 * Told which LED animation of the row (LedAnimationsView) the user picked.
 */
package listeners

import org.cyberix.android.iotapi.entity.device.CompoundValue

fun interface OnAnimationClickedListener {
    fun onAnimationClicked(animation: CompoundValue)
}
