/*
 * Row click of the recording-depth list: an offered option other than the selected one hands its
 * depth value to the adapter's selection callback; an option the tariff does not offer does
 * nothing.
 */
package app.camera.settings

import android.view.View

class DvrOptionClickListener(
    private val option: ParsedPercentValue,
    private val selected: Int,
    private val value: Int,
    private val onSelected: (Any?) -> Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!option.enabled || value == selected) return
        onSelected(value)
    }
}
