/*
 * The events screen's name for the listener registry the app's Koin module provides.
 */
package app.devices.types

typealias EventsListenerRegistry = app.ui.listeners.ListenerRegistry
