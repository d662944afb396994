/*
 * What the PIN screens do with the four-dot PIN row: add a digit, remove the last one, clear the
 * row, shake it after a wrong PIN and show the error state.
 */
package pin

interface PinInteractor {
    fun onDigitEntered(digit: Int)

    fun removeLastDot()

    fun resetDots()

    fun shakeDots()

    fun showErrorDots()
}
