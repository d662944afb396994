/*
 * Marks a screen that reacts to guard (alarm) status changes of the current house.
 */
package app.lifecycle2

interface GuardStatusObserver
