/*
 * Colour tone of a plain button: its icon and text colour state lists.
 */
package theme

import org.cyberix.android.app.smart_home_services.R

enum class ButtonTone(val iconColorRes: Int, val textColorRes: Int) {
    DEFAULT(R.color.cyberix_button_selector_icon_base_ghost, R.color.cyberix_button_selector_text_base_ghost),
    BRAND(R.color.cyberix_button_selector_icon_brand_ghost, R.color.cyberix_button_selector_text_brand_ghost),
}
