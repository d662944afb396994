/*
 * Static helpers shared by screens and loaders: hex coding of byte arrays for the CBC cipher
 * text, matching a request URL against the API base URL, and the navigation controller that
 * hosts a fragment.
 */
package app.support

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.request.RequestOptions

object ImageOptions {
    private const val HEX_DIGITS = "0123456789abcdef"

    /**
     * The observer of a house guard request (HomeViewModel's arm, re-arm and disarm): each answer
     * goes to onResult, and onDone, when given, runs once the request has finished, whether it
     * went through or failed.
     */
    @JvmStatic
    fun observer(onResult: io.reactivex.functions.Consumer<Any?>, onDone: Runnable?): io.reactivex.Observer<Any?> =
        io.reactivex.internal.observers.LambdaObserver(
            onResult,
            { error ->
                timber.log.Timber.e(error, "guard request failed")
                onDone?.run()
            },
            { onDone?.run() },
            io.reactivex.internal.functions.Functions.emptyConsumer(),
        )

    /** The same observer for a result that needs no value (the disarm's success callback). */
    @JvmStatic
    fun observer(onResult: () -> Any?, onDone: Runnable?): io.reactivex.Observer<Any?> =
        observer(io.reactivex.functions.Consumer<Any?> { onResult() }, onDone)

    /** Two lowercase hex digits per byte, for example {0x0f, 0xa0} gives "0fa0". */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            val value = byte.toInt() and 0xFF
            builder.append(HEX_DIGITS[value ushr 4]).append(HEX_DIGITS[value and 0x0F])
        }
        return builder.toString()
    }

    /** Reads hex digit pairs of either case; a null or empty text gives an empty array. */
    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray {
        if (hex.isNullOrEmpty()) return ByteArray(0)
        val bytes = ByteArray(hex.length / 2)
        for (index in bytes.indices) {
            bytes[index] = hex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }

    /** True when url lies under baseUrl; a missing base URL matches nothing. */
    @JvmStatic
    fun matchesBaseUrl(url: String, baseUrl: String?): Boolean =
        !baseUrl.isNullOrEmpty() && url.startsWith(baseUrl)

    @JvmStatic
    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    @JvmStatic
    fun navigatorFor(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    /** Glide options of camera snapshots: cropped to fill the row's image. */
    @JvmStatic
    fun requestOptions(): RequestOptions = RequestOptions().centerCrop()

    /**
     * A camera snapshot scaled down to at most 400 px wide (the camera rows' snapshot size),
     * keeping its aspect ratio; a smaller bitmap is returned as it is.
     */
    @JvmStatic
    fun prepareBitmap(bitmap: Bitmap): Bitmap {
        if (bitmap.width <= 400) return bitmap
        val height = (bitmap.height * 400L / bitmap.width).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, 400, height, true)
    }
}
