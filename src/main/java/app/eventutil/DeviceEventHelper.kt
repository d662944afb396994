/*
 * Small helpers shared by the device, camera and story screens: a short haptic tick, error lines
 * for the log, typed reads of serializable fragment arguments, and the percent of a raw level.
 */
package app.eventutil

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import androidx.core.os.BundleCompat
import com.google.android.material.snackbar.Snackbar
import java.io.Serializable
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home_services.R

object DeviceEventHelper {
    private const val TICK_MILLIS = 50L

    /** Tells the user on the given screen that the network is not available. */
    @JvmStatic
    fun showNetworkUnavailable(view: View) {
        Snackbar.make(view, R.string.network_not_available, Snackbar.LENGTH_LONG).show()
    }

    /** One short vibration; a device without a vibrator, or a null one, does nothing. */
    @JvmStatic
    fun vibrateOnce(vibrator: Vibrator?) {
        if (vibrator == null || !vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(TICK_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(TICK_MILLIS)
        }
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun <T : Serializable> readSerializable(args: Bundle, key: String, type: Class<T>): T? =
        BundleCompat.getSerializable(args, key, type)

    /**
     * The whole percent that a raw level stands for within min..max, the inverse of the scripts'
     * dimmer mapping (percent * (max - min) / 100 + min): level 128 of 0..255 gives 50. A state
     * that is no number, or an empty range, gives null.
     */
    @JvmStatic
    fun nearestStep(state: String?, min: Float, max: Float): Int? {
        val level = state?.toFloatOrNull() ?: return null
        if (max <= min) return null
        return ((level - min) * 100f / (max - min)).roundToInt()
    }
}
