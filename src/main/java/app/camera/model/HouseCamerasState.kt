/*
 * Cameras of a house as last loaded: Content, Unavailable or EmptyState.
 */
package app.camera.model

interface HouseCamerasState
