/*
 * The events hub as its pages see it: setSource hands it a listener that receives the tab bar
 * height, at once when it is already measured.
 */
package org.cyberix.android.feature.events

import listeners.BackListener

interface EventsHubContract {
    fun setSource(source: BackListener)
}
