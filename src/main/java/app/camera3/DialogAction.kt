/*
 * An action an error dialog runs once it is closed (the one-time code screen hands it on to the
 * dialog and to the link button).
 */
package app.camera3

typealias DialogAction = () -> Unit
