/*
 * Per-stage arrays of a stage-progress run, indexed by stage: the title string resources, the
 * progress targets, the stage durations in milliseconds and the error string resources. The error
 * array may hold one more entry than there are stages (the general error), and lookupValue falls
 * back to its last entry for an index past its end.
 */
package progress

class StageProgressConfig(
    /** Stage title string resources. */
    val first: IntArray,
    /** Progress targets, 0..100. */
    val second: IntArray,
    /** Stage durations in milliseconds. */
    val third: LongArray,
    /** Error string resources shown when a stage fails. */
    val errorTitles: IntArray,
) {
    /** The error text of [stage]; the last entry for a stage past the end. */
    fun lookupValue(stage: Int): Int = when {
        stage in errorTitles.indices -> errorTitles[stage]
        errorTitles.isEmpty() -> throw NoSuchElementException("Array is empty.")
        else -> errorTitles[errorTitles.size - 1]
    }
}
