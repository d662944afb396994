/*
 * The server access that the login screen builds its flows with.
 */
package services

typealias ApiModule = app.auth3.IotGateway
