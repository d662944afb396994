/*
 * Handles a long press on a dashboard section by its type. A LIGHT section asks the home view
 * model to set the section switch to the opposite of isSwitchOn for the current house; for
 * example, a section that is on is patched to off. A GUARD section triggers the emergency action,
 * and any other type does nothing.
 */
package app.dashboard

import android.view.View
import org.cyberix.android.iotapi.entity.dashboards.Section

class SectionLongClickListener(
    fragment: HomeFragment,
    val section: Section,
) : View.OnLongClickListener {

    val listener: HomeSectionListener =
        fragment

    override fun onLongClick(
        view: View,
    ): Boolean {
        val fragment = this.listener as HomeFragment
        val section = this.section

        when (section.sectionType) {
            "LIGHT" -> {
                val currentHouseId =
                    fragment.homeViewModel.getCurrentHouseId()

                val sectionName =
                    fragment.homeViewModel.getSectionName("LIGHT")

                val
                    inverseArgument =
                    !section.isSwitchOn

                fragment.homeViewModel.patchSectionSwitch(
                    currentHouseId,
                    sectionName,
                    inverseArgument,
                    null,
                )
            }

            "GUARD" ->
                fragment.homeViewModel.switchGuardMode(
                    null,
                )
        }

        // Returns true for every section type, so the press counts as handled even when nothing
        // was sent.
        return true
    }
}
