/*
 * Helpers shared across screens. findChildViewById is the view lookup that the hand-written view
 * bindings use: it searches the direct children of a root view, then their subtrees, in order.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.Shader
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.camera.webrtc.CameraStateCallback
import app.ui.BackListener
import app.ui.SwipeBackLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.rx2.awaitFirst

/** Shows [fullText] with its first occurrence of [linkText] painted in [linkColor]. */
fun TextView.highlightText(fullText: String, linkText: String, @ColorInt linkColor: Int) {
    val spannable = SpannableString(fullText)
    val start = fullText.indexOf(linkText)
    if (start >= 0) {
        spannable.setSpan(ForegroundColorSpan(linkColor), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}

/** The drawable [res] as the [context]'s theme resolves it. */
fun loadDrawable(@DrawableRes res: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, res)

object SharedHelpers {
    /** Screens offer the swipe-back gesture; each still decides where a swipe may start. */
    @JvmStatic
    fun isSwipeBackEnabled(activity: Activity): Boolean = true

    /**
     * Installs the swipe-back gesture: the activity's content moves into a SwipeBackLayout over a
     * page painted in the [color] resource. A drag may start where [allowedAt] agrees (anywhere
     * when null); when [willFinish] says false the swipe runs in snapshot mode and [listener]
     * hears (onFinished) once it has settled off-screen; otherwise a full swipe closes the activity.
     */
    @JvmStatic
    fun applyRippleColor(
        activity: AppCompatActivity,
        allowedAt: ((Float, Float) -> Boolean)?,
        willFinish: (() -> Boolean)?,
        listener: CameraStateCallback?,
        @ColorRes color: Int,
    ) {
        val snapshot = listener?.let { BackListener(null) { it.onFinished() } }
        SwipeBackLayout(activity)
            .attachToActivity(activity, ContextCompat.getColor(activity, color), allowedAt, willFinish, snapshot)
    }

    /** Suspends until the first item of [source] arrives. */
    @JvmStatic
    suspend fun <T : Any> awaitFirst(source: io.reactivex.Observable<T>): T = source.awaitFirst()


    /**
     * True when the screen point (x, y) lies on no visible view of the activity that scrolls
     * sideways itself (a pager, a horizontal list), so a swipe starting there belongs to the screen.
     */
    @JvmStatic
    fun isTouchOutsideContent(activity: Activity, x: Float, y: Float): Boolean =
        !scrollsSidewaysAt(activity.window.decorView, x.toInt(), y.toInt())

    private fun scrollsSidewaysAt(view: View, x: Int, y: Int): Boolean {
        if (view.visibility != View.VISIBLE) return false
        val bounds = Rect()
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) return false
        if (view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (scrollsSidewaysAt(view.getChildAt(i), x, y)) return true
            }
        }
        return false
    }

    @JvmStatic
    fun highlightText(view: TextView, fullText: String, linkText: String, @ColorInt linkColor: Int) = view.highlightText(fullText, linkText, linkColor)

    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, @IdRes id: Int): T? = ViewBindings.findChildViewById(rootView, id)

    /** The child view of rootView with the given id, or null; callers cast it. */
    @JvmStatic
    fun findChildView(rootView: View, @IdRes id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    /** Parses JSON text; throws JsonSyntaxException when the text is not JSON. */
    @JvmStatic
    fun parseJson(text: String): JsonElement = JsonParser.parseString(text)

    /** Sets the text and paints it with a left-to-right gradient over the text's width */
    @JvmStatic
    fun setGradientText(view: TextView, text: String, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        view.text = text
        val width = view.paint.measureText(text)
        view.paint.shader = LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        view.invalidate()
    }

    /** Clamps value into [min, max], as the layout clip and drag code use it */
    @JvmStatic
    fun coerceInInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    /** The navigation controller of the nav host that holds [fragment]. */
    @JvmStatic
    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    /** The bytes of a hex string, two digits each; a trailing odd digit is ignored. */
    @JvmStatic
    fun decodeHex(hex: String): ByteArray = ByteArray(hex.length / 2) { i -> hex.substring(2 * i, 2 * i + 2).toInt(16).toByte() }

    /** Clamps value into [min, max], as the timeline scroll code uses it */
    @JvmStatic
    fun coerceInFloat(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}

fun TextView.setGradientText(text: String, @ColorInt startColor: Int, @ColorInt endColor: Int) =
    SharedHelpers.setGradientText(this, text, startColor, endColor)
