/*
 * Holds the list item and resources for one house card row.
 */
package feature.settings.group

import org.cyberix.android.designapi.CyberixListItem

data class HouseCardRow(
    val item: CyberixListItem,
    val titleRes: Int,
    val iconRes: Int,
    val iconColorRes: Int,
    val withChevron: Boolean,
)
