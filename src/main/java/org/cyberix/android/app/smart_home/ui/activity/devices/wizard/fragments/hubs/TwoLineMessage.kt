/*
 * A dialog summary of two texts, one on each line.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

object TwoLineMessage {
    fun create(first: String, second: String): String = first + "\n" + second
}
