/*
 * Reads an ability's value list as a whole-number range (see AppHelpers.getVersionRange): the
 * smallest and largest numeric entries, or null with fewer than two of them.
 */
package app.camera.quality

fun List<Any>.parseIntRange(): IntRange? = AppHelpers.getVersionRange(map { it.toString() })
