/*
 * Pairs a mutex with an optional, replaceable action handler subscriber.
 */
package app.session4

import app.ui.callbacks.ActionHandler
import semaphore.Mutex

data class Dependency(val mutex: Mutex, var subscriber: ActionHandler? = null)
