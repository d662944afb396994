/*
 * Holds optional person-detection limits, line and polygon modes and a sense range, with every
 * field defaulting to null.
 */
package app.camera2

data class PersonRanges2(
    val maxLines: Int? = null,
    val maxRegions: Int? = null,
    val maxVertices: Int? = null,
    val lineMode: List<String>? = null,
    val polyMode: List<String>? = null,
    val sense: SenseRange? = null
) {
    /**
     * Prints under the name PersonRanges rather than the class name, listing all six fields.
     */
    override fun toString(): String =
        "PersonRanges(maxLines=$maxLines, maxRegions=$maxRegions, maxVertices=$maxVertices, lineMode=$lineMode, polyMode=$polyMode, sense=$sense)"
}
