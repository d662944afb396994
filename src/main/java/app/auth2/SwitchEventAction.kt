/*
 * Hands one event to the context switch machine once the epoch check passes. A found local center
 * also becomes the machine's pending target; a null result is still dispatched, but leaves an
 * earlier pending target in place.
 */
package app.auth2

import api.connection.LocalCenterFound
import api.connection.SessionEvent

class SwitchEventAction(val machine: ContextSwitcher, val event: SessionEvent) : () -> Unit {

    override fun invoke() {
        if (event is LocalCenterFound && event.target != null) machine.pendingTarget = event.target
        machine.dispatch(event)
    }
}
