/*
 * House id picks shared by the start-up screens.
 */
package houseids

object HouseIdUtils {
    /** The given id, or else the first non-empty one of the list; "" when there is none. */
    @JvmStatic
    fun firstNonEmpty(houseId: String?, houseIds: List<String>?): String =
        houseId?.takeIf { it.isNotEmpty() } ?: houseIds?.firstOrNull { it.isNotEmpty() }.orEmpty()
}
