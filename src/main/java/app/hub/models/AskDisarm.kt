/*
 * House action that carries a house id, which may be null.
 */
package app.hub.models

data class AskDisarm(val houseId: String?) : HouseAction
