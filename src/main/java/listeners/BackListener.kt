/*
 * A listener of the events hub that receives the tab bar height in pixels.
 */
package listeners

typealias BackListener = (Int) -> Unit
