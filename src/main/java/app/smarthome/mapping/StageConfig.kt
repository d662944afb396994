/*
 * Bundles four arrays of integer titles, progress values, error titles and long timeouts.
 */
package app.smarthome.mapping

data class StageConfig(
    val stageTitles: IntArray,
    val progressValues: IntArray,
    val timeoutMs: LongArray,
    val errorTitles: IntArray,
)
