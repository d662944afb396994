/*
 * Defaults give a blank SenseRange, maxLines of 4 and no modes.
 */
package app.camera2

data class LineCrossLimits(
    val sense: SenseRange = SenseRange(),
    val maxLines: Int = 4,
    val modes: List<Any?> = emptyList()
)
