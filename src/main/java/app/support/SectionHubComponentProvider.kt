/*
 * What an events page holds of its hub: a way to have the hub load its events again.
 */
package app.support

fun interface SectionHubComponentProvider {
    fun reload()
}
