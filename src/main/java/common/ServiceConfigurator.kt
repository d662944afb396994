/*
 * The server access that the one-time code screen builds its flow with.
 */
package common

typealias ServiceConfigurator = app.auth3.IotGateway
