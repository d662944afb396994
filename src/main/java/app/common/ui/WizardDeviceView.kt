/*
 * A shadowed card that inflates a row holding an image and a text, and keeps both in binding for
 * callers to fill. The init block sets up the shadow, then inflates and attaches the row and
 * resolves its children, failing at construction if either id is missing. onMeasure makes the card
 * square whenever its width is exact.
 */
package app.common.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.ui.binding.IconRowBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout

class WizardDeviceView(
    context: Context
):
    ShadowLayout(context, null, 0) {

    val binding: IconRowBinding

    init {
        shadow_downscale = 0.3f
        setElevation(1f)
        setBackgroundShadow(context.getDrawable(R.drawable.bg_round_with_border)!!)
        setColorRes(R.color.shadow)

        // attachToRoot is false and addView follows, so inflate returns the row's own root, which
        // is cast to LinearLayout below.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_wizard_device_view, this, false)
        addView(view)
        val image = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
        val layout = view as LinearLayout
        val text = ViewBindings.findChildViewById<TextView>(view, R.id.text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text))
        binding = IconRowBinding(layout, image, text, 3)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: an exact width of 300 px gives an exact height of 300 px, while a zero or
        // non-exact width keeps the given height spec.
        if (width > 0 && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // height follows the exact width
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
