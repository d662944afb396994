/*
 * One step of the device card's section diff: Remove a mounted section, Create one at an index,
 * or Update (rebind and move) one that is already mounted.
 */
package app.alarm

sealed interface SectionAction
