/*
 * Told which story preview of the list was tapped, by its position.
 */
package stories

interface RowStyle {
    fun onRowSelected(position: Int)
}
