/*
 * Shared empty arrays, plus binary searches over the first size entries of an int or long array
 * that must be sorted ascending.
 */
package t

/**
 * Helpers to deal with arrays.
 */
object a_2 {
    @JvmField
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)
    @JvmField
    val EMPTY_INTS = IntArray(0)

    @JvmStatic
    fun binarySearch(size: Int, value: Int, array: IntArray): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // ushr keeps the midpoint non-negative even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val key = array[mid]
            if (key < value) {
                low = mid + 1
            } else if (key > value) {
                high = mid - 1
            } else {
                return mid
            }
        }
        return low.inv()
    }

    @JvmStatic
    fun binarySearch(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // This parses as (lo + hi) ushr 1, because infix calls bind more weakly than +. It
            // matches the int version.
            val mid = lo + hi ushr 1
            val midVal = array[mid]
            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                // With duplicate values, any matching index may be returned.
                return mid // value found
            }
        }
        return lo.inv() // value not present
    }
}
