/*
 * The app-wide bus of version listeners: screens register a listener while they are resumed.
 */
package events

import platform.VersionBusListener

class ListenerBus private constructor() {
    private val listeners = LinkedHashSet<VersionBusListener>()

    @Synchronized
    fun register(listener: VersionBusListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun unregister(listener: VersionBusListener) {
        listeners.remove(listener)
    }

    companion object {
        private val instance = ListenerBus()

        @JvmStatic
        fun getInstance(): ListenerBus = instance
    }
}
