/*
 * Wraps a single EmptyState reason; data-class equality compares that reason.
 */
package push.commands

data class Malformed(val reason: EmptyState)
