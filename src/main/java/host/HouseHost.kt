/*
 * Decides whether the house spinner looks and acts as interactive; HouseSpinnerView reads its
 * shared host on init and on each click-listener assignment.
 */
package host

interface HouseHost {
    fun isEnabled(): Boolean
}
