/*
 * The server access that the first sign-in screen builds its flows with.
 */
package platform

typealias AuthApiSupplier = app.auth3.IotGateway
