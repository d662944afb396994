/*
 * One row of the guard device list: a zone header, a device or a camera.
 */
package app.guard

sealed interface GuardRow
