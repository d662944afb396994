/*
 * Drives the four-dot PIN row of a CustomDotsView: digits fill the dots in order and a full row
 * reports the PIN to the row's owner; a wrong PIN shakes the row or switches it to error mode,
 * which blocks input until the row is reset.
 */
package dots

import android.animation.ObjectAnimator
import android.view.View
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.PinCodeActivity
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSheet
import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView
import org.cyberix.android.app.smart_home_services.R
import pin.PinInteractor

class DotsPinInteractor(@JvmField val dotsView: CustomDotsView) : PinInteractor {

    /**
     * Deletes the newest PIN digit, but only while error mode is off. A full row of 4 is cleared
     * in one step through resetDots instead. For example, state 3 becomes 2 and dot 2 gets
     * drawable 0. Once state reaches 0 the owner is told the PIN is empty.
     */
    override fun removeLastDot() {
        if (!dotsView.selectionEnabled) {
            var count = dotsView.state
            if (count == 4) {
                resetDots()
                return
            }
            // The zero check keeps the index from going below the first dot when there is nothing
            // to remove.
            if (count != 0) {
                count--
                dotsView.state = count
                dotsView.dots[count].background = dotsView.getDotDrawable(0)
            }
            if (dotsView.state == 0) {
                dotsView.owner.onPinEmpty()
            }
        }
    }

    /**
     * Clears the whole PIN row. This is the only step here that turns error mode back off, so
     * digit entry starts working again after showErrorDots.
     */
    override fun resetDots() {
        dotsView.state = 0
        dotsView.selectionEnabled = false
        var index = 0
        while (index < 4) {
            // Dots are found by the tags "dot0" to "dot3" rather than through the dots array, so
            // the four views must carry these tags.
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(0)
            index++
        }
        dotsView.owner.onPinEmpty()
    }

    /**
     * Paints all four dots with drawable 2 and shakes the row sideways. The digit count and error
     * mode are left unchanged.
     */
    override fun shakeDots() {
        var index = 0
        while (index < 4) {
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(2)
            index++
        }
        // The offsets shrink step by step: ±6 dp, then ±4, then ±2, then back to 0. This gives a
        // damped shake over the 400 ms set below.
        val objAnim = ObjectAnimator.ofFloat(
            dotsView, "translationX",
            0.0f,
            dotsView.dpToPx(6).toFloat(),
            -dotsView.dpToPx(6).toFloat(),
            dotsView.dpToPx(4).toFloat(),
            -dotsView.dpToPx(4).toFloat(),
            dotsView.dpToPx(2).toFloat(),
            -dotsView.dpToPx(2).toFloat(),
            0.0f
        )
        objAnim.setDuration(400L)
        objAnim.start()
    }

    /**
     * Turns on error mode and paints every dot with drawable 3. While the mode is on,
     * onDigitEntered and removeLastDot do nothing until resetDots runs.
     */
    override fun showErrorDots() {
        dotsView.selectionEnabled = true
        var index = 0
        while (index < 4) {
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(3)
            index++
        }
    }

    /**
     * Adds one digit while error mode is off. A row that is already full is cleared first, so a
     * fifth press starts a new PIN. For example, state 2 with digit 7 paints dots[2] with drawable
     * 1, stores pinDigits[2] = 7 and moves state to 3. The fourth digit brings state to 4 and
     * passes the assembled PIN to the owner.
     */
    override fun onDigitEntered(digit: Int) {
        if (!dotsView.selectionEnabled) {
            if (dotsView.state == 4) {
                dotsView.state = 0
                var index = 0
                while (index < 4) {
                    dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(0)
                    index++
                }
            }
            val current = dotsView.state
            if (current < 4) {
                dotsView.dots[current].background = dotsView.getDotDrawable(1)
                val position = dotsView.state
                dotsView.pinDigits[position] = digit
                val owner = dotsView.owner
                val newLength = position + 1
                // The owner's kind decides which screen shows the remove button: kind 0 means a
                // PinCodeActivity, which also records that the button is shown; any other kind
                // means a PinCodeSheet.
                when (owner.kind) {
                    0 -> {
                        val activity = owner.target as PinCodeActivity
                        Logger3.instance.debug("Pin changed, new length $newLength")
                        if (newLength > 0) {
                            activity.findViewById<View>(R.id.removeBtn).setVisibility(View.VISIBLE)
                            activity.needsRefresh = true
                        }
                    }
                    else -> {
                        if (newLength > 0) {
                            (owner.target as PinCodeSheet).removeButton.setVisibility(View.VISIBLE)
                        }
                    }
                }
                // The count goes up only after the digit is stored at the old position, so state
                // always equals the number of digits filled.
                dotsView.state++
            }
            // This check sits outside the branch above, so it also fires when a digit arrives with
            // the row already full and error mode off.
            if (dotsView.state == 4) {
                dotsView.owner.onInput(CustomDotsView.getPin(dotsView))
            }
        }
    }
}
