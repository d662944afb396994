/*
 * Listener slot of the PIN dots row; the row keeps none, so it declares no events.
 */
package zn

interface PinEventListener
