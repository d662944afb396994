/*
 * Lowers a counter by one without going below the given floor.
 */
package app.download

import java.util.function.IntUnaryOperator

class ClampedDecrement(private val floor: Int) : IntUnaryOperator {
    override fun applyAsInt(operand: Int): Int = maxOf(floor, operand - 1)
}
