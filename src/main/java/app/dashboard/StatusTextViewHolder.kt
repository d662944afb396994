/*
 * Status row holder whose only step beyond holding the binding is to recolor serviceSummary with a
 * color resource resolved through ViewUtils against itemView.
 */
package app.dashboard

import app.ui.binding.StatusItemBinding
import app.ui.util.ViewUtils
import androidx.recyclerview.widget.RecyclerView

class StatusTextViewHolder(
    val listener: ServicePreviewAdapter,
    val binding: StatusItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /** The adapter whose guard, availability and comfort fields the bind reads. */
    val owner: ServicePreviewAdapter
        get() = listener

    fun applyColor(colorRes: Int) {
        binding
            .titleText
            .setTextColor(
                ViewUtils.color(itemView, colorRes),
            )
    }
}
