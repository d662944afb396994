/*
 * Observer that a LifecycleCallbacks of kind 1 registers with an ObserverHost while its owner is
 * started.
 */
package app.camera.player

interface HostObserver
