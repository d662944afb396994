/*
 * Fills a status row for a sector of unknown type. Both subtitleText and serviceSummary show the
 * unknown_sector string, the subtitle in the normal text color and the summary in the warning
 * color.
 */
package app.dashboard

import app.ui.binding.StatusItemBinding
import app.ui.util.ViewUtils
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

class UnknownSectorViewHolder(
    val binding: StatusItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bindUnknownSector() {
        binding
            .subtitleText
            .setText(R.string.unknown_sector)

        binding
            .subtitleText
            .setTextColor(
                ViewUtils.color(
                    itemView,
                    R.color.text,
                ),
            )

        // apply returns serviceSummary itself, so the text is set on the same view after it has
        // been made visible.
        binding
            .titleText.apply {
                ViewUtils.setVisible(
                    this,
                    true,
                )
            }.setText(
                R.string.unknown_sector,
            )

        binding
            .titleText
            .setTextColor(
                ViewUtils.color(
                    itemView,
                    R.color.text_warning,
                ),
            )
    }
}
