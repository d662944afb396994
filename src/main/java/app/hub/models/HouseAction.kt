/*
 * Where the controllers screen goes for a house: PickHouse, OpenWizard, AskDisarm or
 * NoHouseAction; handleNavigation branches on the type.
 */
package app.hub.models

interface HouseAction
