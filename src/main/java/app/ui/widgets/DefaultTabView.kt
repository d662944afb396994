/*
 * Builds a tab from an inflated layout holding an icon and a label, added as this view's child and
 * wrapped in a binding that every setter works through. Construction throws a NullPointerException
 * naming the missing view id when either view is absent, so the layout must contain both.
 */
package app.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.snackbar.AppUtils
import app.ui.binding.IconRowBinding
import org.cyberix.android.app.smart_home_services.R

class DefaultTabView : LinearLayout {
	val binding: IconRowBinding

	constructor(context: Context) : super(context, null, 0) {
		val root = LayoutInflater.from(context)
			.inflate(R.layout.layout_cyberix_default_tab_view, this, false)

		addView(root)
		// textId follows the lookup in progress, so the error names iconTab when the icon is
		// missing and textTab when only the label is.
		var textId = R.id.iconTab
		val iconTab = root.findViewById<ImageView?>(textId)
		var labelTab: TextView? = null

		if (iconTab != null) {
			textId = R.id.textTab
			labelTab = root.findViewById(textId)
		}
		if (iconTab == null || labelTab == null) {
			val missingName = root.resources.getResourceName(textId)
			throw NullPointerException("Missing required view with ID: ".plus(missingName))
		}
		binding = IconRowBinding(root as LinearLayout, iconTab, labelTab, 5)
	}

	/**
	 * Sizes are in dp and converted to pixels; the icon's params must already be LinearLayout
	 * params, and the icon is centred.
	 */
	fun setIconSize(width: Int, height: Int) {
		binding.run {
			val icon = icon
			val layoutParams = icon.layoutParams
			if (layoutParams == null) {
				throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
			}
			val params = layoutParams as LayoutParams
			params.width = AppUtils.dpToPixels(width, context)
			params.height = AppUtils.dpToPixels(height, context)
			params.gravity = Gravity.CENTER
			icon.layoutParams = params
			icon.requestLayout()
		}
	}

	/**
	 * false leaves everything as is; true applies the default tint and text selectors and removes
	 * the root background.
	 */
	fun setDefaultBackground(defaultBackground: Boolean) {
		if (defaultBackground) {
			binding.run {
				icon.imageTintList = resources.getColorStateList(
					R.color.icon_cyberix_default_tab_selector,
					null
				)
				label.setTextColor(
					resources.getColorStateList(
						R.color.default_tab_text_color,
						null
					)
				)
				root.background = null
			}
		}
	}

	fun setIcon(drawable: Drawable?) {
		binding.run {
			icon.visibility = View.VISIBLE
			icon.setImageDrawable(drawable)
		}
	}

	fun setText(text: String) {
		binding.run {
			label.visibility = View.VISIBLE
			label.text = text
		}
	}

	fun setTextColorStateList(list: ColorStateList) {
		binding.label.setTextColor(list)
	}
}
