/*
 * Fills a status row for a sector of unknown type. Both subtitleText and serviceSummary show the
 * unknown_sector string, the subtitle in the normal text color and the summary in the warning
 * color.
 */
package app.dashboard

import app.ui.binding.StatusItemBinding
import app.ui.util.ViewUtils
import n4.z1_2
import org.cyberix.android.app.smart_home_services.R

class UnknownSectorViewHolder(
    val binding: StatusItemBinding,
) : z1_2(binding.root) {

    fun bindUnknownSector() {
        binding
            .subtitleText
            .setText(R.string.unknown_sector)

        binding
            .subtitleText
            .setTextColor(
                ViewUtils.color(
                    a_4,
                    R.color.text,
                ),
            )

        // apply returns serviceSummary itself, so the text is set on the same view after it has
        // been made visible.
        binding
            .serviceSummary.apply {
                ViewUtils.setVisible(
                    this,
                    true,
                )
            }.setText(
                R.string.unknown_sector,
            )

        binding
            .serviceSummary
            .setTextColor(
                ViewUtils.color(
                    a_4,
                    R.color.text_warning,
                ),
            )
    }
}
