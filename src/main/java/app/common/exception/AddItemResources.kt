/*
 * The title, hint and icon of one add menu row (see WizardItemType), as MultiTypeAdapter picks them.
 */
package app.common.exception

data class AddItemResources(
    val titleRes: Int,
    val hintRes: Int,
    val iconRes: Int,
)
