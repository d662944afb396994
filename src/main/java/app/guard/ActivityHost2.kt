/*
 * The type of the guard list's row click source (DeviceStatusSource); it declares nothing.
 */
package app.guard

interface ActivityHost2
