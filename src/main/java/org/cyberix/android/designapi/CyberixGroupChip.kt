/*
 * Chip group whose listener setters attach callback objects built from this group and its chips.
 * The deletable-chip setter walks the chips list and does nothing while that list is null.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import app.ui.widgets.DeletableChip
import app.ui.widgets.DeletableChipClickListener
import app.ui.widgets.StyleTokenMarker
import com.google.android.material.chip.ChipGroup
import java.util.ArrayList

@StabilityInferred(parameters = 0)
class CyberixGroupChip(
    context: Context,
    attrs: AttributeSet?
) : ChipGroup(
        context,
        attrs
    ) {

    var chips: ArrayList<DeletableChip>? = null
    /**
     * Only chips whose isDeletable is true get a click listener; a tap hands this group and that
     * chip to [onDeletableChipClick].
     */
    fun setOnDeletableChipClicked(onDeletableChipClick: DeletableChipClickListener) {
        chips?.let { ch ->
            ch.forEach {
                if (it.deletable) {
                    it.setOnClickListener { _ -> onDeletableChipClick.onChipClick(this, it) }
                }
            }
        }
    }

    fun setOnStateCheckedChangeListener(setOnStateCheckedChangeListener: StyleTokenMarker) {
        // StyleTokenMarker carries no callback member and nothing calls this setter: the group
        // only gets a listener in place of an earlier one.
        setOnCheckedStateChangeListener { _, _ -> }
    }
}
