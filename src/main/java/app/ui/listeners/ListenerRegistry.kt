/*
 * The listener registry the app's Koin module hands out, a fresh one on each request; a screen
 * takes one before it registers its event-bus subscriber. Callers need no members of it.
 */
package app.ui.listeners

class ListenerRegistry
