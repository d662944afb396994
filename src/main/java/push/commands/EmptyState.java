/*
 * Single-value enum used to mark that there is nothing to show.
 */
package push.commands;

public enum EmptyState {
    NOTHING_TO_SHOW
}
