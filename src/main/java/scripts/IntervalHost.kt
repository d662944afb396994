/*
 * A screen that hosts the interval picker sheet (IntervalBottomSheet inside a BottomSheetFragment
 * in its child fragments) and receives the chosen interval in seconds when the sheet's save is tapped.
 */
package scripts

interface IntervalHost {
    fun onIntervalSelected(seconds: Int)
}
