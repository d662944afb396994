/*
 * Small helpers shared by the screens and views: dp conversion, view sizing, enum entry lists and
 * system services. Java callers reach them as AppUtils.name(...); Kotlin files may also import the
 * extension forms below.
 */
package app.common.snackbar

import android.content.Context
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.graphics.drawable.Drawable
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import app.enums.EnumEntryLists
import app.serialization.EnumEntries
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** [AppUtils.applyNavigationBarContrast] on the dialog fragment itself, as the sheets' content screens call it. */
fun DialogFragment.applyNavigationBarContrast(colorRes: Int) = AppUtils.applyNavigationBarContrast(this, colorRes)

/** [AppUtils.expandSheetMatchParent] on the sheet itself. */
fun DialogFragment.expandSheetMatchParent() = AppUtils.expandSheetMatchParent(this)

object AppUtils {

    /**
     * The local platform's version as the number the wizard compares with 1.17: major plus minor
     * hundredths ("1.17.2" gives 1.17, "1.9" gives 1.09, so 1.9 stays below 1.17). A missing or
     * unreadable version gives 0.
     */
    @JvmStatic
    fun parseLegacyPlatformVersion(platform: org.cyberix.android.iotapi.entity.account.PlatformVersion?): Float {
        val parts = platform?.version?.trim()?.split(".").orEmpty()
        val major = parts.getOrNull(0)?.toIntOrNull() ?: return 0f
        val minor = parts.getOrNull(1)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
        return major + minor / 100f
    }

    /** dp to whole pixels for the context's display */
    @JvmStatic
    fun dpToPixels(dp: Int, context: Context): Int = dpToPixelsFloat(dp.toFloat(), context).toInt()

    @JvmStatic
    fun dpToPixelsFloat(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun dpToPixelsFloat(dp: Int, context: Context): Float = dpToPixelsFloat(dp.toFloat(), context)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dpToPixels(dp, context)

    /** Gives the view the same width and height */
    @JvmStatic
    fun setSquareSize(view: View, size: Int) {
        val params = view.layoutParams
        if (params == null) {
            view.minimumWidth = size
            view.minimumHeight = size
            return
        }
        params.width = size
        params.height = size
        view.layoutParams = params
    }

    /** Paints the navigation bar of the fragment's dialog window, with dark icons on a light colour */
    @JvmStatic
    fun applyNavigationBarContrast(fragment: DialogFragment, colorRes: Int) {
        val window = fragment.dialog?.window ?: return
        val color = ContextCompat.getColor(fragment.requireContext(), colorRes)
        window.navigationBarColor = color
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            ColorUtils.calculateLuminance(color) > 0.5
    }

    /** Opens the fragment's bottom sheet dialog at full height */
    @JvmStatic
    fun expandBottomSheet(fragment: DialogFragment) {
        val dialog = fragment.dialog as? BottomSheetDialog ?: return
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Opens the fragment's bottom sheet at full height, its sheet filling the screen */
    @JvmStatic
    fun expandSheetMatchParent(fragment: DialogFragment) {
        val sheet = fragment.view?.parent as? View
        sheet?.layoutParams?.let { params ->
            params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            sheet.layoutParams = params
        }
        expandBottomSheet(fragment)
    }

    /** Lets the fragment's bottom sheet take the height of its content again */
    @JvmStatic
    fun wrapBottomSheetHeight(fragment: DialogFragment) {
        // The sheet is the frame the dialog puts the fragment's view in.
        val sheet = fragment.view?.parent as? View ?: return
        val params = sheet.layoutParams ?: return
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        sheet.layoutParams = params
    }

    /** Dismisses the fragment once its bottom sheet is swiped hidden */
    @JvmStatic
    fun addBottomSheetCallback(fragment: DialogFragment) {
        val dialog = fragment.dialog as? BottomSheetDialog ?: return
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) fragment.dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    @JvmStatic
    fun <E : Enum<*>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntryLists.fromArray(entries)

    @JvmStatic
    fun getVibrator(context: Context): Vibrator? = context.getSystemService(Vibrator::class.java)

    /** One short buzz, the feedback of a press on the voice recorder */
    @JvmStatic
    fun vibrateShort(vibrator: Vibrator) {
        vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /** The drawable tinted with the colour resource, or null when it cannot be loaded */
    @JvmStatic
    fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable? {
        val icon = ContextCompat.getDrawable(context, drawableRes) ?: return null
        val wrapped = DrawableCompat.wrap(icon.mutate())
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        return wrapped
    }

    /** Returns [radix], or throws IllegalArgumentException when it is outside 2..36. */
    @JvmStatic
    fun checkRadix(radix: Int): Int {
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range 2..36" }
        return radix
    }

    /** Whether the manager holds a fragment of this class, so a sheet is not shown twice. */
    @JvmStatic
    fun hasFragmentOfType(manager: FragmentManager, type: Class<*>): Boolean =
        manager.fragments.any { type.isInstance(it) }
}

fun FragmentManager.hasFragmentOfType(type: Class<*>): Boolean = AppUtils.hasFragmentOfType(this, type)

fun Int.dpToPixels(context: Context): Int = AppUtils.dpToPixels(this, context)

fun View.setSquareSize(size: Int) = AppUtils.setSquareSize(this, size)
