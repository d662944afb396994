/*
 * The launch source of a camera screen opened straight from outside the camera details flow.
 */
package launch

object DirectLaunch
