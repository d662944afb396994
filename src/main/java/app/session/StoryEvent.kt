/*
 * The server access that the start-up login flow of AppDependencies is built with.
 */
package app.session

typealias StoryEvent = app.auth3.IotGateway
