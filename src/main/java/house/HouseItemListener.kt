/*
 * Taps in the house list: a row click opens the house's details, selecting a row switches to it.
 */
package house

interface HouseItemListener {
    fun onHouseClicked(house: ShellHouse)

    fun onHouseSelected(house: ShellHouse)
}
