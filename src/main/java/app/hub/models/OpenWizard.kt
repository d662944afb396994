/*
 * House action that carries a house id, which must not be null.
 */
package app.hub.models

data class OpenWizard(val houseId: String) : HouseAction
