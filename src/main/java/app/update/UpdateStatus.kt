/*
 * Whether a feature can be used now: AbsentValue when nothing stands in the way, Unavailable with
 * the reason that blocks it, or Unknown while the requirement is still being checked.
 */
package app.update

interface UpdateStatus
