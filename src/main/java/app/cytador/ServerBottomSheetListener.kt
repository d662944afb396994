/*
 * What the server choice sheet reports to its host: the server type picked in its radio group
 * (the tag of the checked button) and a tap on the edit-URL button.
 */
package app.cytador

interface ServerBottomSheetListener {
    fun onServerSelected(serverType: Int)

    fun onEditUrlClick()
}
