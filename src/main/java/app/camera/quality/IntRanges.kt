/*
 * Reads an ability's value list as a whole-number range: the smallest and largest numeric
 * entries, or null with fewer than two of them. Non-numeric entries are dropped, so
 * ["3","x","7","5"] gives 3..7. (The merged helper holder that first held it is left out.)
 */
package app.camera.quality

fun List<Any>.parseIntRange(): IntRange? {
    val ints = mapNotNull { it.toString().toIntOrNull() }
    return if (ints.size >= 2) IntRange(ints.min(), ints.max()) else null
}
