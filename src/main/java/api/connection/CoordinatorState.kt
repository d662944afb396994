/*
 * States of ContextSwitchMachine. IDLE, SWITCHED and FAILED are resting states; the others are
 * steps of a switch in progress.
 */
package api.connection

enum class CoordinatorState {
    IDLE,
    RESOLVING_HOUSE,
    RESOLVING_TARGET,
    DISCOVERING,
    RESOLVING_LOCAL_CENTER,
    TUNNEL_WAKE,
    SWITCHING_CONTEXT,
    SWITCHED,
    FAILED,
}
