/*
 * Receives taps on the property rows of ScriptListAdapter (the script step lists built from Row
 * items): the position is the tapped row's index in the adapter's items.
 */
package adapters

interface ListHost {

    fun onItemClick(position: Int)
}
