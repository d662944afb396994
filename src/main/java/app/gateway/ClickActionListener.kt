/*
 * Turns a nullable no-argument action into a View click listener whose behaviour depends on kind.
 * Kind 12 vibrates once through the application's vibrator before running the action, and it
 * accepts a null action. Kinds 0 to 11 and 13 to 18 need a non-null action. Any other kind runs
 * the action only if it is present.
 */
package app.gateway

import android.os.Vibrator
import android.view.View
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home.ApplicationSmartHome

/**
 * Click listener that runs [action]; kind 12 also gives a short vibration first.
 */
class ClickActionListener(@JvmField val kind: Int, @JvmField val action: (() -> Unit)?) : View.OnClickListener {

    override fun onClick(view: View) {
        val callback = action
        when (kind) {
            0 -> {
                // Kinds 0 to 11 and 13 to 18 share this path. The non-null assertion throws
                // NullPointerException on click if the listener was built without an action.
                callback!!.invoke()
            }

            1 -> {
                callback!!.invoke()
            }

            2 -> {
                callback!!.invoke()
            }

            3 -> {
                callback!!.invoke()
            }

            4 -> {
                callback!!.invoke()
            }

            5 -> {
                callback!!.invoke()
            }

            6 -> {
                callback!!.invoke()
            }

            7 -> {
                callback!!.invoke()
            }

            8 -> {
                callback!!.invoke()
            }

            9 -> {
                callback!!.invoke()
            }

            10 -> {
                callback!!.invoke()
            }

            11 -> {
                callback!!.invoke()
            }

            12 -> {
                // The vibration happens before the action and still happens when the action is
                // null.
                val vibrator: Vibrator = ApplicationSmartHome.vibrator
                DeviceEventHelper.vibrateOnce(vibrator)
                callback?.invoke()
            }

            13 -> {
                callback!!.invoke()
            }

            14 -> {
                callback!!.invoke()
            }

            15 -> {
                callback!!.invoke()
            }

            16 -> {
                callback!!.invoke()
            }

            17 -> {
                callback!!.invoke()
            }

            18 -> {
                callback!!.invoke()
            }

            else -> {
                // Unknown kinds skip a null action instead of throwing.
                callback?.invoke()
            }
        }
    }
}
