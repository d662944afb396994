/*
 * Parses a decimal string into an Int or a Long, returning null instead of throwing for empty
 * input, a lone sign, a non-digit character or a value out of range. Both functions share one
 * algorithm. An optional leading sign sets the bound, digits are accumulated as a negative number
 * with overflow checks before each multiply and subtract, and the sign is applied at the end.
 */
package app.text

import app.common.snackbar.AppUtils

public fun String.toIntOrNull(): Int? {
    AppUtils.checkRadix(10)

    val length = this.length
    if (length == 0) return null

    var index = 0
    var negative = false
    // This is the bound the negative accumulator may not pass: -2147483647 for a positive result
    // and Int.MIN_VALUE for a negative one, so "-2147483648" parses but "2147483648" does not.
    var limit = -Int.MAX_VALUE

    when (this[0]) {
        '-' -> {
            negative = true
            limit = Int.MIN_VALUE
            index++
            if (length == 1) return null
        }
        '+' -> {
            index++
            if (length == 1) return null
        }
        else -> if (this[0] < '0') return null
    }

    // The value is accumulated as a negative number so that the minimum value can be parsed without overflow.
    val limitForMaxRadix = -Int.MAX_VALUE / 36
    var limitBeforeMul = limitForMaxRadix
    var result = 0

    while (index < length) {
        val digit = Character.digit(this[index].code, 10)
        if (digit < 0) return null
        // The first check uses the stricter radix-36 bound. Once it is crossed, the bound is
        // widened a single time to limit / 10 (-214748364), and crossing that as well returns
        // null.
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null
            limitBeforeMul = limit / 10
            if (result < limitBeforeMul) return null
        }
        result *= 10
        // For "2147483648" the result is -2147483640 after the multiply, and -2147483640 <
        // -2147483647 + 8, so null is returned rather than overflowing.
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    return if (negative) result else -result
}

public fun String.toLongOrNull(): Long? {
    AppUtils.checkRadix(10)

    val length = this.length
    if (length == 0) return null

    var index = 0
    var negative = false
    // The bounds are the same as in the Int version, using the Long limits.
    var limit = -Long.MAX_VALUE

    when (this[0]) {
        '-' -> {
            negative = true
            limit = Long.MIN_VALUE
            index++
            if (length == 1) return null
        }
        '+' -> {
            index++
            if (length == 1) return null
        }
        else -> if (this[0] < '0') return null
    }

    // The value is accumulated as a negative number so that the minimum value can be parsed without overflow.
    val limitForMaxRadix = -Long.MAX_VALUE / 36
    var limitBeforeMul = limitForMaxRadix
    var result = 0L

    while (index < length) {
        val digit = Character.digit(this[index].code, 10)
        if (digit < 0) return null
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null
            limitBeforeMul = limit / 10
            if (result < limitBeforeMul) return null
        }
        result *= 10
        if (result < limit + digit) return null
        result -= digit
        index++
    }
    return if (negative) result else -result
}
