/*
 * The retry decision that gives up: the failed offer's error is passed on instead of a Retry.
 */
package app.camera2

object NoRetry
