/*
 * The add-hub step when the user has no house: nothing to open.
 */
package hubs

import app.hub.models.HouseAction

object NoHouseAction : HouseAction
