/*
 * Status row holder whose only step beyond holding the binding is to recolor serviceSummary with a
 * color resource resolved through ViewUtils against a_4.
 */
package app.dashboard

import app.ui.binding.StatusItemBinding
import app.ui.util.ViewUtils
import n4.z1_2

class StatusTextViewHolder(
    val listener: ServicePreviewAdapter,
    val binding: StatusItemBinding,
) : z1_2(binding.root) {

    fun applyColor(colorRes: Int) {
        binding
            .serviceSummary
            .setTextColor(
                ViewUtils.color(a_4, colorRes),
            )
    }
}
