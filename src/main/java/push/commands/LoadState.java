/*
 * Three loading states, pending, loaded and failed, with no data attached.
 */
package push.commands;

public enum LoadState {
    PENDING,
    LOADED,
    FAILED
}
