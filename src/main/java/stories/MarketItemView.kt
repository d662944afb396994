/*
 * A store item of a story page or of a market section: the banner's image beside its text, in one
 * row. The image is loaded from the banner's image link; without one only the text shows. The
 * owner sets the click action.
 */
package stories

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

@SuppressLint("ViewConstructor")
class MarketItemView(context: Context, val banner: MarketBanner) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        val iconSize = (40 * resources.displayMetrics.density).toInt()
        val icon = ImageView(context)
        addView(icon, LayoutParams(iconSize, iconSize))
        val text = TextView(context)
        text.text = banner.text
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = iconSize / 4 })
        if (banner.image.isNullOrEmpty()) {
            icon.visibility = View.GONE
        } else {
            Glide.with(context).load(banner.image).into(icon)
        }
    }
}
