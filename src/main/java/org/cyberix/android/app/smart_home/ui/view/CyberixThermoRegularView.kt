/*
 * The thermostat control of the thermostat details screen: an arc scale of the target
 * temperature between its range labels, minus and plus buttons that move the target by one step
 * (holding a button repeats the step), the heating or cooling status, and a power button.
 * A changed target is reported once the buttons have been left alone for a moment, so a run of
 * steps sends one value; while a button is held the screen is told to leave the control alone.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.app.smart_home_services.databinding.LayoutThermoRegularBinding

class CyberixThermoRegularView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    @JvmField
    val binding: LayoutThermoRegularBinding =
        LayoutThermoRegularBinding.inflate(LayoutInflater.from(context), this, true)

    /** The step of one minus or plus press. */
    @JvmField
    var progress = 0.5f

    var step: Float
        get() = progress
        set(value) {
            progress = value
        }

    /** The power state shown; a power click asks for the opposite. */
    @JvmField
    var power = false

    @JvmField
    var powerClickListener: ((Boolean) -> Unit)? = null

    private var progressListener: ((Float) -> Unit)? = null
    private var pressedListener: ((Boolean) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var pendingUpdate: Runnable? = null
    private var repeat: Runnable? = null
    private var held = false

    init {
        binding.powerButton.reset()
        binding.powerButton.setOnClickListener { onPowerClicked() }
        attachStepButton(binding.minusButton, -1)
        attachStepButton(binding.plusButton, 1)
        showValue()
    }

    fun setOnProgressChanged(listener: (Float) -> Unit) {
        progressListener = listener
    }

    fun setOnAcceleratedPressedStateChanged(listener: (Boolean) -> Unit) {
        pressedListener = listener
    }

    fun setOnPowerButtonClicked(listener: (Boolean) -> Unit) {
        powerClickListener = listener
    }

    fun setHeatStatus(@ColorRes color: Int, @StringRes text: Int, @DrawableRes icon: Int) {
        val image = binding.btnStatus.binding.presenter as ImageView
        image.setImageResource(icon)
        image.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
        binding.btnStatus.isVisible = true
        binding.statusLabel.setText(text)
        binding.statusLabel.setTextColor(ContextCompat.getColor(context, color))
    }

    /** Off dims the scale, locks the steps and hides the status; the power button is idle again. */
    fun setPower(on: Boolean) {
        power = on
        binding.powerButton.reset()
        binding.seekBar.alpha = if (on) 1f else 0.4f
        binding.minusButton.isEnabled = on
        binding.plusButton.isEnabled = on
        binding.btnStatus.isVisible = on
        binding.statusLabel.isVisible = on
        showValue()
    }

    // The power button turns busy (touches blocked, spinner for the icon) until setPower answers;
    // the listener is asked for the opposite of the power shown.
    private fun onPowerClicked() {
        val powerButton = binding.powerButton
        powerButton.touchBlocked = true
        powerButton.isPressed = false
        (powerButton.binding.presenter as ImageView).visibility = View.GONE
        val spinner = powerButton.binding.state as CyberixSpinner
        spinner.visibility = View.VISIBLE
        spinner.show()
        powerClickListener?.invoke(!power)
    }

    /** Reports value once no further step came within the delay. */
    fun scheduleProgressUpdate(value: Float) {
        pendingUpdate?.let { handler.removeCallbacks(it) }
        val update = Runnable {
            pendingUpdate = null
            progressListener?.invoke(value)
        }
        pendingUpdate = update
        handler.postDelayed(update, UPDATE_DELAY)
    }

    private fun stepBy(direction: Int) {
        val seekBar = binding.seekBar
        val value = (seekBar.progress + direction * progress).coerceIn(seekBar.minProgress, seekBar.maxProgress)
        seekBar.progress = value
        showValue()
        scheduleProgressUpdate(value)
    }

    private fun showValue() {
        binding.valueLabel.text = String.format("%s\u00b0", binding.seekBar.progress)
    }

    // A tap steps once; holding steps again after a pause and then repeatedly until release.
    private fun attachStepButton(button: View, direction: Int) {
        button.setOnClickListener {
            if (!held) stepBy(direction)
        }
        button.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    held = false
                    pressedListener?.invoke(true)
                    val next = object : Runnable {
                        override fun run() {
                            held = true
                            stepBy(direction)
                            handler.postDelayed(this, REPEAT_DELAY)
                        }
                    }
                    repeat = next
                    handler.postDelayed(next, HOLD_DELAY)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    repeat?.let { handler.removeCallbacks(it) }
                    repeat = null
                    pressedListener?.invoke(false)
                    if (event.actionMasked == MotionEvent.ACTION_CANCEL) held = false
                }
            }
            // The click is still delivered after an up, where held tells whether to step once.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) view.isPressed = true
            false
        }
    }

    override fun onDetachedFromWindow() {
        repeat?.let { handler.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    companion object {
        private const val UPDATE_DELAY = 1000L
        private const val HOLD_DELAY = 500L
        private const val REPEAT_DELAY = 150L
    }
}
