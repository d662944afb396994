/*
 * Opens or closes the numeric pad on an IrDeviceDialpadFragment when invoked. Mode 0 hands a
 * visible pad to scrollThenRun together with a mode-1 toggle; otherwise it shows
 * the pad, checks the icon and scrolls to the top. Any other mode hides the pad and unchecks the
 * icon.
 */
package app.ir.fragments

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IrDeviceDialpadFragment

/**
 * Переключение цифровой панели: режим 0 показывает или скрывает её, иначе панель скрывается.
 */
class HeaterNumericToggle(
    val owner: IrDeviceDialpadFragment,
    val mode: Int,
) : () -> Unit {
    override fun invoke(): Unit {
        when (mode) {
            0 -> {
                val b = owner.binding!!
                // True only on the opening path. GONE and INVISIBLE both differ from VISIBLE, so
                // either one opens the pad and sets setupSettings to true.
                val nextSettings = b.numericContainer.visibility != View.VISIBLE
                owner.setupSettings = nextSettings
                if (b.numericContainer.visibility == View.VISIBLE) {
                    owner.scrollThenRun(owner.binding!!.scrollView, HeaterNumericToggle(owner, 1))
                } else {
                    owner.binding!!.numericContainer.visibility = View.VISIBLE
                    owner.updateDialpadIcon(true)
                    owner.scrollToTopAnimated(owner.binding!!.scrollView)
                }
            }
            else -> {
                owner.binding!!.numericContainer.visibility = View.GONE
                owner.updateDialpadIcon(false)
            }
        }
    }
}
