/*
 * The events hub's tab bar height for its pages: itemCount is the measured height in pixels (0
 * until the bar is laid out), and a page that pads itself below the bar registers a listener that
 * gets the height once it is known, removing it again when its view goes.
 */
package org.cyberix.android.feature.events

interface TabsHeightContract {
    val itemCount: Int

    fun addTabsHeightListener(listener: (Int) -> Unit)

    fun removeTabsHeightListener(listener: (Int) -> Unit)
}
