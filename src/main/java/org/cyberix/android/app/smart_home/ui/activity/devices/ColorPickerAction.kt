/*
 * Opens the colour picker of a device card from a starting colour; the picked colour goes to
 * onPicked.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

fun interface ColorPickerAction {
    fun open(color: Int, onPicked: (Int) -> Unit)
}
