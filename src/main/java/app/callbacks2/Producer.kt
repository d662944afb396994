/*
 * A function with no arguments that hands back a value: the socket controller's session factory
 * and server URL supplier.
 */
package app.callbacks2

typealias Producer = () -> Any?
