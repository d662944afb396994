/*
 * Immutable row pairing a cloud house identifier with its display title.
 */
package app.home3

data class LocalCenterRow(
    val houseIdCloud: String,
    val title: String,
)
