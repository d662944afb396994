/*
 * Receiver of taps on the deletable chips of a CyberixGroupChip.
 */
package app.ui.widgets

import org.cyberix.android.designapi.CyberixGroupChip

interface DeletableChipClickListener {
    fun onChipClick(group: CyberixGroupChip, chip: DeletableChip)
}
