/*
 * Helpers of the camera AppUtils that nothing in the app calls, kept out of the build (see README):
 * toBitMatrix and wrapIfNeeded and filterVisibleKeys are copies of library internals (the QR
 * generator's pixel matrix, navigation's argument wrappers and back-stack states), and
 * observeActivity is the main screen's observer of another version (MainActivity observes through
 * helpers.ActivityHelpers).
 */
package app.camera.util

import app.common.screen.ActivityObserver
import app.lambda.MultiBuffer
import app.startup2.BottomNavSelector
import com.google.zxing.qrcode.encoder.ByteMatrix
import d4.ItemState
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import ta.BinderWrapper
import ta.SerializableWrapper
import ta.Wrapped
import u6.PixelState
import java.io.Serializable

/**
 * Converts a square matrix of cell values into a MultiBuffer of pixel states, cell by cell with
 * the same x,y coordinates.
 */
fun ByteMatrix.toBitMatrix(): MultiBuffer {
    val width = width
    val height = height

    // A non-square matrix fails with IllegalStateException, because both loops below run over
    // width.
    check(width == height) { "Non-square qr byte matrix" }

    val matrix = MultiBuffer(width, 17)

    for (x in 0..<width) {
        for (y in 0..<width) {
            matrix.setCell(
                x = x,
                y = y,
                state = when (get(x, y)) {
                    // Only a value of exactly 1 is dark; 0 and every other value become light.
                    1 -> PixelState.DarkPixel
                    else -> PixelState.LightPixel
                }
            )
        }
    }

    return matrix
}

/**
 * Connects the activity's live state to an ActivityObserver built with both navigators, and
 * registers it with the activity as lifecycle owner.
 */
fun MainActivity.observeActivity(
    homeNavigator: BottomNavSelector,
    centralGuardSwitch: BottomNavSelector,
) {
    val observer = ActivityObserver(
        this,
        homeNavigator,
        centralGuardSwitch,
    )
    liveState().observe(this, observer)
}

/**
 * Returns binder and serializable wrappers unchanged, wraps any other Serializable value in
 * SerializableWrapper, and wraps everything else in BinderWrapper.
 */
fun wrapIfNeeded(value: Wrapped): Wrapped {
    if (value !is BinderWrapper) {
        if (value is SerializableWrapper) {
            return value
        }
        if (value is Serializable) {
            return SerializableWrapper(value)
        }
        return BinderWrapper(value)
    }
    return value
}

/**
 * Keeps the keys whose state is present, not removed and not hidden, in map order, then filters
 * those keys with predicate.
 */
fun LinkedHashMap<String, ItemState?>.filterVisibleKeys(predicate: (String) -> Boolean): ArrayList<String> {
    val visible = LinkedHashMap<String, ItemState?>()
    for ((key, value) in this) {
        if (value != null && !value.isRemoved && !value.isHidden) {
            visible[key] = value
        }
    }
    return visible.keys.filterTo(ArrayList()) { predicate(it) }
}
