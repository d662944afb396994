/*
 * The activity hosting the house-info screen, as its fragment and popup actions see it: whether
 * the house is read through the SL API, and the id of the house shown.
 */
package app.hub.models

interface HouseActivity {
    fun isSlApiEnabled(): Boolean

    fun getHouseId(): String
}
