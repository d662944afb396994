/*
 * Loads one house by its id into the screen's house view model.
 */
package housecard

interface HouseLoader {
    fun loadHouse(houseId: String)
}
