/*
 * Opens or closes the numeric pad on an IrDeviceRemoteFragment when invoked. Mode 0 closes a
 * visible pad through scrollThenRun, passing a mode-1 toggle; otherwise it shows
 * the pad, checks the icon and scrolls to the top. Any other mode hides the pad and unchecks the
 * icon.
 */
package app.ir.fragments

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IrDeviceRemoteFragment

/**
 * Переключение цифровой панели пульта: режим 0 показывает или скрывает её, иначе панель скрывается.
 */
class SoundbarNumericToggle(
    val owner: IrDeviceRemoteFragment,
    val mode: Int,
) : () -> Unit {
    override fun invoke(): Unit {
        when (mode) {
            0 -> {
                val b = owner.binding!!
                // copyOfKeySettings is true only on the opening path: for example, a GONE pad
                // gives true and a VISIBLE one gives false.
                owner.showSettings = !(b.numericContainer.visibility == View.VISIBLE)
                if (b.numericContainer.visibility == View.VISIBLE) {
                    owner.scrollThenRun(owner.binding!!.scrollView, SoundbarNumericToggle(owner, 1))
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
