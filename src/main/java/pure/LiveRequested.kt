/*
 * Archive action dispatched when the screen switches back to the live stream.
 */
package pure

class LiveRequested
